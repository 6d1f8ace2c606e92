/*
 * Holds one job posting: position name, head count, place, category, description, education,
 * experience, age, sex, picture, publish time and the nature of the job. Every field is a String,
 * including count and age, so nothing is parsed or checked here. The class is Serializable so a
 * posting can be passed between screens.
 */
package com.dalvilix.crt.info;

import java.io.Serializable;

/**
 * 招聘
 */
public class RecruitInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String age;
	private String area;// 工作地点
	private String category;// 类别
	private String des;// 职位描述
	private String education;// 学历
	private String experience;// 经验
	private String name;// 职位
	/**
	 * Kept as text exactly as received; parse it before doing any arithmetic with it.
	 */
	private String num;// 人数
	private String picture;// 图片
	/**
	 * Stored as text, so compare with "1".equals(sex) or "0".equals(sex); any other value,
	 * including null, is neither.
	 */
	private String sex;// "1"男，"0"女
	private String time;// 发布时间
	private String type;// 性质

	public void setAge(String age) {
		this.age = age;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public String getEducation() {
		return education;
	}
	public void setEducation(String education) {
		this.education = education;
	}
	public String getExperience() {
		return experience;
	}
	public void setExperience(String experience) {
		this.experience = experience;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
