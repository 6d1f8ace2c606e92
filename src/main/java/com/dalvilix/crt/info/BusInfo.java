/*
 * Serializable holder for one bus route listed at a station exit: route name, both terminals,
 * stops passed, fare and service hours. All fields are strings that stay null until set.
 */
package com.dalvilix.crt.info;

import java.io.Serializable;

/**
 * 出口公交线路
 */
public class BusInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Has a setter but no getter.
	 */
	private String id;
	private String name;// 线路名
	private String startName;// 起点站
	private String endName;// 终点站
	/**
	 * All stops are kept in one string; this class does not split it.
	 */
	private String stations;// 途经站点
	/**
	 * Fare stays text and is not parsed here.
	 */
	private String price;// 票价
	private String time;// 运营时间

	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getStartName() {
		return startName;
	}
	public void setStartName(String startName) {
		this.startName = startName;
	}
	public String getEndName() {
		return endName;
	}
	public void setEndName(String endName) {
		this.endName = endName;
	}
	public String getStations() {
		return stations;
	}
	public void setStations(String stations) {
		this.stations = stations;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
