/*
 * Holds the detail of one station: name, line, line description and address, plus four lists kept
 * as raw JSON text. The lists cover pictures, first and last trains, exits and facilities. None of
 * them is parsed here, so whoever needs them must parse the text.
 */
package com.dalvilix.crt.info;

/**
 * 站点详情
 */
public class StationDetailInfo {
	private String id;
	private String name;// 站点名称
	private String line;// 所在线路
	private String lineDes;// 线路描述
	private String addr;// 地址
	private String picture;// 站点图片列表的JSON文本
	private String flList;// 首末班列表的JSON文本
	private String eList;// 出口列表的JSON文本
	private String ssList;// 服务设施列表的JSON文本

	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLine() {
		return line;
	}
	public void setLine(String line) {
		this.line = line;
	}
	public String getLineDes() {
		return lineDes;
	}
	public void setLineDes(String lineDes) {
		this.lineDes = lineDes;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public void setFlList(String flList) {
		this.flList = flList;
	}
	public void seteList(String eList) {
		this.eList = eList;
	}
	public void setSsList(String ssList) {
		this.ssList = ssList;
	}
}
