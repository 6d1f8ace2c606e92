/*
 * Holds one user level: name, level number, points needed, description and picture, all strings
 * that stay null until set.
 */
package com.dalvilix.crt.info;

/**
 * 等级
 */
public class LevelsInfo {
	/**
	 * name, des and picture have setters but no getters.
	 */
	private String name;// 名称
	private String num;// 等级
	/**
	 * Points are kept as text and must be parsed before comparing.
	 */
	private String integral;// 积分
	private String des;// 描述
	private String picture;// 图片

	public void setName(String name) {
		this.name = name;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getIntegral() {
		return integral;
	}
	public void setIntegral(String integral) {
		this.integral = integral;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
}
