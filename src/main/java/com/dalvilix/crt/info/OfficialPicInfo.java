/*
 * Holds one official carousel picture with its id, picture address, time, type and content.
 */
package com.dalvilix.crt.info;

/**
 * 官方轮播图
 */
public class OfficialPicInfo {
	private String id;
	private String picture;// 图片
	private String time;// 时间
	/**
	 * JsonParse_OfficialPicInfo stores the JSON "title" here, so this field holds the caption
	 * rather than body text.
	 */
	private String content;// 内容
	private String type;// 类型

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
