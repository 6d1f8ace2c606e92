package com.dalvilix.crt.cqmetrom;

/** 
 * 描述：路线中一段乘车（换乘）的信息对象
 * 类名称：StatChange 
 */
public class StatChange {

	/**
	 * The station where this ride starts, the number of its line, the terminal it runs toward and
	 * the latest train time for the stretch, all as text.
	 */
	private String stationid;
	private String lineNum;
	private String direction;//方向（终点站名）
	private String time;//末班时间

	/**
	 * Plain holder: each setter stores its value unchanged, and a field that is never set reads
	 * back as null.
	 */
	public String getStationid() {
		return stationid;
	}

	public void setStationid(String stationid) {
		this.stationid = stationid;
	}

	public String getLineNum() {
		return lineNum;
	}

	public void setLineNum(String lineNum) {
		this.lineNum = lineNum;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
