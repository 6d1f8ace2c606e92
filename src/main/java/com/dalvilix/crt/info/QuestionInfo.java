/*
 * Plain serializable holder for one question entry: a numeric add1, an id, name, type, special
 * flag and a qaList string, with no loading logic.
 */
package com.dalvilix.crt.info;

import java.io.Serializable;

public class QuestionInfo  implements Serializable{


	private static final long serialVersionUID = 1L;
	
	public final String TAG="QuestionInfo";
	
	/**
	 * add1 is the only int field; it stays 0 until setAdd1 is called.
	 */
	int add1;
	String id;
	String isSpecial;
	String name;
	/**
	 * qaList is held as a single string; nothing here parses it into items.
	 */
	String qaList;
	String type;

	public int getAdd1() {
		return this.add1;
	}

    
	public void setAdd1(int add1) {
		this.add1 = add1;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsSpecial() {
		return this.isSpecial;
	}

	public void setIsSpecial(String isSpecial) {
		this.isSpecial = isSpecial;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getQaList() {
		return this.qaList;
	}

	public void setQaList(String qaList) {
		this.qaList = qaList;
	}

	public String getType() {
		return this.type;
	}

   
	public void setType(String type) {
		this.type = type;
	}
}
