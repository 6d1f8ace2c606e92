/*
 * Holds the first and last train times of one line at a station in both directions, plus the
 * line's end stations and its peak-hour entries. All values are kept as the text they arrive in,
 * so no time arithmetic or format checking happens here.
 */
package com.dalvilix.crt.info;

/**
 * 站点首末班时间
 */
public class StatFirLastInfo {
	private String lineNumber;// 线路号
	private String startStation;// 起点站
	private String endStation;// 终点站
	private String morning;// 早高峰
	private String afternoon;// 晚高峰
	/**
	 * The four times are independent strings; nothing here checks that a first train comes before
	 * the last one or that any direction is present.
	 */
	private String upFir;// 上行首班
	private String upLast;// 上行末班
	private String downFir;// 下行首班
	private String downLast;// 下行末班

	public String getLineNumber() {
		return lineNumber;
	}
	public void setLineNumber(String lineNumber) {
		this.lineNumber = lineNumber;
	}
	public String getStartStation() {
		return startStation;
	}
	public void setStartStation(String startStation) {
		this.startStation = startStation;
	}
	public String getEndStation() {
		return endStation;
	}
	public void setEndStation(String endStation) {
		this.endStation = endStation;
	}
	public String getMorning() {
		return morning;
	}
	public void setMorning(String morning) {
		this.morning = morning;
	}
	public String getAfternoon() {
		return afternoon;
	}
	public void setAfternoon(String afternoon) {
		this.afternoon = afternoon;
	}
	public String getUpFir() {
		return upFir;
	}
	public void setUpFir(String upFir) {
		this.upFir = upFir;
	}
	public String getUpLast() {
		return upLast;
	}
	public void setUpLast(String upLast) {
		this.upLast = upLast;
	}
	public String getDownFir() {
		return downFir;
	}
	public void setDownFir(String downFir) {
		this.downFir = downFir;
	}
	public String getDownLast() {
		return downLast;
	}
	public void setDownLast(String downLast) {
		this.downLast = downLast;
	}
}
