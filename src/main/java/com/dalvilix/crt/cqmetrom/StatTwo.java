package com.dalvilix.crt.cqmetrom;

/** 
 * 描述：同一线路上两站之间的路段对象（M_TWOSTATION 的一行）
 * 类名称：StatTwo 
 */
public class StatTwo {

	/**
	 * stationIds and stationNames list every station of the stretch in riding order, each entry
	 * followed by a comma. times holds, for each station after the first, the seconds ridden
	 * from the first station, also comma terminated.
	 */
	private String stationIds;
	private String stationNames;
	private String lineId;
	/**
	 * Example: stationIds "11,12,13," goes with times like "120,250,". Split on commas, that gives
	 * three stations but two times, one fewer.
	 */
	private String times;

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

	public String getLineId() {
		return lineId;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

}
