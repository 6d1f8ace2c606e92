/*
 * Holds one document entry with a title, text content, picture and type, all as strings; it is
 * Serializable so it can travel in an Intent.
 */
package com.dalvilix.crt.info;

import java.io.Serializable;

/**
 * 更多（文档）
 */
public class MoreInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String picture;// 图片
	private String content;// 内容
	private String type;// 类型
	private String title;// 标题

	public void setId(String id) {
		this.id = id;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
