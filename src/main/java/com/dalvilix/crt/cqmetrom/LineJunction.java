/*
 * Holds one pairing of a metro line id with a station id, as two strings with getters and setters.
 */
package com.dalvilix.crt.cqmetrom;

/** 
 * 描述：地铁线路节点
 * 类名称：LineJunction 
 */
public class LineJunction {
	
	private String lineid;
	
	private String stationid;
	
	public String getLineid() {
		return lineid;
	}

	public void setLineid(String lineid) {
		this.lineid = lineid;
	}

	public String getStationid() {
		return stationid;
	}

	public void setStationid(String stationid) {
		this.stationid = stationid;
	}
	

}
