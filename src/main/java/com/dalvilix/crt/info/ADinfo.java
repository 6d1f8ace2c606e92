/*
 * Serializable holder for one advert's id, name, description, content, picture and ways, all
 * strings that stay null until set.
 */
package com.dalvilix.crt.info;

import java.io.Serializable;

/**
 * 广告
 */
public class ADinfo implements Serializable {
	/**
	 * Fixed serial version, so the serialized form stays readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;// 名称
	private String des;// 描述
	private String content;// 内容
	private String picture;// 图片
	/**
	 * Has a setter but no getter, so nothing reads it back through this class.
	 */
	private String ways;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public void setWays(String ways) {
		this.ways = ways;
	}
}
