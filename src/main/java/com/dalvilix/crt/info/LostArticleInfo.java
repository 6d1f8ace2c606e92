/*
 * Holds one lost-and-found item as strings: number, name, picture, line, station, time, type,
 * return flag and description. Only add1, name, picture, station and time can be read back; the
 * other fields have setters only.
 */
package com.dalvilix.crt.info;

/**
 * 失物招领
 */
public class LostArticleInfo {
	/**
	 * add1 holds the item's number; add2 and add3 are set but never read here.
	 */
	private String add1;// 编号
	private String add2;
	private String add3;
	private String des;// 描述
	private String id;
	private String ispublish;
	/**
	 * Returned state is kept as text; this class does not interpret it.
	 */
	private String isreturn;// 是否已归还
	/**
	 * Line and station are names or codes as supplied; nothing here checks that they match.
	 */
	private String line;// 线路
	private String name;// 物品名称
	private String picture;// 图片
	private String station;// 站点
	/**
	 * The time stays a string and is not parsed.
	 */
	private String time;// 时间
	private String type;// 类型

	public String getAdd1() {
		return add1;
	}
	public void setAdd1(String add1) {
		this.add1 = add1;
	}
	public void setAdd2(String add2) {
		this.add2 = add2;
	}
	public void setAdd3(String add3) {
		this.add3 = add3;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIspublish(String ispublish) {
		this.ispublish = ispublish;
	}
	public void setIsreturn(String isreturn) {
		this.isreturn = isreturn;
	}
	public void setLine(String line) {
		this.line = line;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getStation() {
		return station;
	}
	public void setStation(String station) {
		this.station = station;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setType(String type) {
		this.type = type;
	}
}
