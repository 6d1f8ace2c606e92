/*
 * Describes one route result: its total time, the number of stations passed, the number of changes
 * and a last time, plus the line id, the station ids, names and times, and a list of StatChange
 * entries. The values are only stored and returned.
 */
package com.dalvilix.crt.cqmetrom;

import java.util.List;

/** 
 * 描述：地铁路线查询结果的对象
 * 类名称：StatWays 
 */
public class StatWays {

	private int needTime;
	private int stationNum;//经过的站的数量
	private int changenum;
	private String lastTime;

	private String lineId;
	/**
	 * Ids, names and times are each held in a single string, so any splitting into per-station
	 * values happens in the code that reads them.
	 */
	private String stationIds;
	private String stationNames;
	private String stationTime;

	private List<StatChange> scList;

	public int getNeedTime() {
		return needTime;
	}

	public void setNeedTime(int needTime) {
		this.needTime = needTime;
	}

	public int getStationNum() {
		return stationNum;
	}

	public void setStationNum(int stationNum) {
		this.stationNum = stationNum;
	}

	public int getChangenum() {
		return changenum;
	}

	public void setChangenum(int changenum) {
		this.changenum = changenum;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getStationIds() {
		return stationIds;
	}

	public void setStationIds(String stationIds) {
		this.stationIds = stationIds;
	}

	public String getStationNames() {
		return stationNames;
	}

	public void setStationNames(String stationNames) {
		this.stationNames = stationNames;
	}

	public String getStationTime() {
		return stationTime;
	}

	public void setStationTime(String stationTime) {
		this.stationTime = stationTime;
	}

	public List<StatChange> getScList() {
		return scList;
	}

	public void setScList(List<StatChange> scList) {
		this.scList = scList;
	}

	public String getLineId() {
		return lineId;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

}
