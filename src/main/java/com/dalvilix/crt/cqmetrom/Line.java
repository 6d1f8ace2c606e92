package com.dalvilix.crt.cqmetrom;

/** 
 * 描述：地铁线路对象（M_LINE 的一行）
 * 类名称：Line 
 */
public class Line {

	/**
	 * The line number and its two terminals. All fields stay null until set.
	 */
	private String num;
	private String startId;
	private String startName;
	private String endId;
	private String endName;

	/**
	 * Only the number and the terminal names can be read back; the two ids have setters only.
	 */
	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setStartId(String startId) {
		this.startId = startId;
	}

	public String getStartName() {
		return startName;
	}

	public void setStartName(String startName) {
		this.startName = startName;
	}

	public void setEndId(String endId) {
		this.endId = endId;
	}

	public String getEndName() {
		return endName;
	}

	public void setEndName(String endName) {
		this.endName = endName;
	}

}
