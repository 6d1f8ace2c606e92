/*
 * Holds the operating times of one metro line as plain values: its id, a rank, and first and last
 * times for each direction, with a second set of four times alongside. Setters store whatever they
 * receive without parsing, so the time format is decided by the code that fills the object.
 */
package com.dalvilix.crt.cqmetrom;

/** 
 * 描述：运行线路的日期时间对象
 * 类名称：StatLine 
 */
public class StatLine {
	
	private String lineId;
	/**
	 * Only stored and returned here; how it orders lines is up to the callers.
	 */
	private int rank;
	
	private String uftime;//上行起
	private String ultime;//上行末
	private String dftime;//下行起
	private String dltime;//下行末
	
	/**
	 * The four w-prefixed fields mirror the four above for a separate schedule, as their comments
	 * state.
	 */
	private String wuftime;//微笑上行起
	private String wultime;//微笑上行末
	private String wdftime;//微笑下行起
	private String wdltime;//微笑下行末

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getLineId() {
		return lineId;
	}

	public String getUftime() {
		return uftime;
	}

	public void setUftime(String uftime) {
		this.uftime = uftime;
	}

	public String getUltime() {
		return ultime;
	}

	public void setUltime(String ultime) {
		this.ultime = ultime;
	}

	public String getDftime() {
		return dftime;
	}

	public void setDftime(String dftime) {
		this.dftime = dftime;
	}

	public String getDltime() {
		return dltime;
	}

	public void setDltime(String dltime) {
		this.dltime = dltime;
	}

	public String getWuftime() {
		return wuftime;
	}

	public void setWuftime(String wuftime) {
		this.wuftime = wuftime;
	}

	public String getWultime() {
		return wultime;
	}

	public void setWultime(String wultime) {
		this.wultime = wultime;
	}

	public String getWdftime() {
		return wdftime;
	}

	public void setWdftime(String wdftime) {
		this.wdftime = wdftime;
	}

	public String getWdltime() {
		return wdltime;
	}

	public void setWdltime(String wdltime) {
		this.wdltime = wdltime;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}
	
}
