/*
 * Holds one station exit: its number, name, description, whether it is open, coordinates, type and
 * nearby bus lines. The bus lines appear both as raw JSON text in busList and as parsed BusInfo
 * objects in busInfos. MarkerActivity receives a list of these through an Intent and places each
 * exit by its lat and lng.
 */
package com.dalvilix.crt.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 站点出口
 */
public class StationExitsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;// 出口ID
	private String name;// 出口名称
	private String num;// 编号
	private String des;// 描述
	/**
	 * MarkerActivity draws an exit with 0 here in gray and an exit with any other value in red.
	 */
	private int isOpen;// 0为未开通
	private double lat;
	private double lng;
	private String type;
	private String busList;// 公交列表的JSON文本
	private ArrayList<BusInfo> busInfos;// 出口的公交线路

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
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public int getIsOpen() {
		return isOpen;
	}
	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setBusList(String busList) {
		this.busList = busList;
	}
	public ArrayList<BusInfo> getBusInfos() {
		return busInfos;
	}
	public void setBusInfos(ArrayList<BusInfo> busInfos) {
		this.busInfos = busInfos;
	}
}
