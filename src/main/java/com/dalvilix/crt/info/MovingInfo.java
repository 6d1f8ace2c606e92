/*
 * Holds one activity record, such as a submitted suggestion, with its time, content, picture and
 * how it was handled. The type is an int code, while isDeal is the text "1" when handled, so
 * compare it with equals.
 */
package com.dalvilix.crt.info;

/**
 * 动态
 */
public class MovingInfo {
	private String id;
	private int type;// 动态类型
	private String time;// 时间
	private String content;// 内容
	private String picture;// 图片
	private String dealresult;// 处理结果
	private String isDeal;// "1"为已处理
	private String suggestType;// 建议类型

	public void setId(String id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTime() {
		return time;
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
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getDealresult() {
		return dealresult;
	}
	public void setDealresult(String dealresult) {
		this.dealresult = dealresult;
	}
	public String getIsDeal() {
		return isDeal;
	}
	public void setIsDeal(String isDeal) {
		this.isDeal = isDeal;
	}
	public void setSuggestType(String suggestType) {
		this.suggestType = suggestType;
	}
}
