/*
 * Holds one medal entry as plain strings: its name and intro, whether the user has it, the
 * condition for getting it, current progress, and one picture for each state. Progress and the
 * obtained flag are text as well, so callers compare or parse them themselves.
 */
package com.dalvilix.crt.info;

/**
 * 勋章
 */
public class MedalInfo {
	private String id;
	private String name;// 名称
	private String intro;// 简介
	/**
	 * Test it with "1".equals(isGet), so that a null value reads as not obtained instead of
	 * throwing.
	 */
	private String isGet;// "1"为已获得
	private String condition;// 获得条件
	private String currentNum;// 当前进度
	private String picture0;// 未获得图片
	private String picture1;// 已获得图片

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
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getIsGet() {
		return isGet;
	}
	public void setIsGet(String isGet) {
		this.isGet = isGet;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public String getCurrentNum() {
		return currentNum;
	}
	public void setCurrentNum(String currentNum) {
		this.currentNum = currentNum;
	}
	public String getPicture0() {
		return picture0;
	}
	public void setPicture0(String picture0) {
		this.picture0 = picture0;
	}
	public String getPicture1() {
		return picture1;
	}
	public void setPicture1(String picture1) {
		this.picture1 = picture1;
	}
}
