/*
 * Holds one suggestion a user submitted: its type, content, who asked, any picture, the handling
 * result, and the ids of the record and the user. All fields are strings, and nothing is validated
 * here.
 */
package com.dalvilix.crt.info;

/**
 * 意见建议
 */
public class SuggestInfo {
	private String id;
	private String userid;
	private String type;// 类型
	private String content;// 内容
	private String name;// 提问人
	private String dealResult;// 处理结果
	private String picture;// 图片

	public void setId(String id) {
		this.id = id;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDealResult() {
		return dealResult;
	}
	public void setDealResult(String dealResult) {
		this.dealResult = dealResult;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
}
