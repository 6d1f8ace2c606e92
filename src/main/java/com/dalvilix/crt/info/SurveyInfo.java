/*
 * Holds one questionnaire entry: title, participant count, time, status, intro, picture, source,
 * type and whether login is needed. All of them are strings, so the count and status are not
 * parsed here. The class is Serializable so a survey can be passed in an Intent.
 */
package com.dalvilix.crt.info;

import java.io.Serializable;

/**
 * 问卷调查
 */
public class SurveyInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;// 标题
	/**
	 * Kept as text exactly as received; parse it before comparing or adding.
	 */
	private String num;// 参与人数
	private String time;// 时间
	private String status;// 状态
	private String intro;// 简介
	private String picture;// 图片
	private String source;// 调查来源
	private String isLogin;
	private String type;// 类型

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public void setIsLogin(String isLogin) {
		this.isLogin = isLogin;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
