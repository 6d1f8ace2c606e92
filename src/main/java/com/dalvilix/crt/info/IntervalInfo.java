/*
 * Plain holder for sixteen string fields that describe an interval entry pairing two stations on a
 * line, with start, end and interval times and a weekend flag. It does no loading, parsing or
 * validation; its fields are package-private, so code in the same package can set them directly as
 * well as through the setters, and toString prints every field for logging.
 */
package com.dalvilix.crt.info;

public class IntervalInfo {

	/**
	 * No code here reads or interprets add1 to add3; they are only stored, returned and printed.
	 */
	String add1;
	String add2;
	String add3;
	/**
	 * Times such as etime, stime and intervaltime are kept as raw strings, so any parsing or
	 * comparison is left to callers.
	 */
	String etime;
	String id;
	String intervaltime;
	/**
	 * isweekend is text, not a boolean, so callers must compare its value; no allowed values are
	 * enforced here.
	 */
	String isweekend;
	String lineNum; //当前线路编号
	String lineid;
	/**
	 * Fields ending in 1 and 2 form matching sets (id, name, name spelling) for the two stations;
	 * nothing here checks that a set is filled consistently.
	 */
	String stationName1;
	String stationName2;
	String stationNameSpell1;
	String stationNameSpell2;
	String stationid1;
	String stationid2;
	String stime;
	/**
	 * Concatenates every field by name; a field never set prints as the word null, so an empty
	 * object begins with "IntervalInfo [add1=null, add2=null".
	 */
	@Override
	public String toString() {
		return "IntervalInfo [add1=" + add1 + ", add2=" + add2 + ", add3="
				+ add3 + ", etime=" + etime + ", id=" + id + ", intervaltime="
				+ intervaltime + ", isweekend=" + isweekend + ", lineNum="
				+ lineNum + ", lineid=" + lineid + ", stationName1="
				+ stationName1 + ", stationName2=" + stationName2
				+ ", stationNameSpell1=" + stationNameSpell1
				+ ", stationNameSpell2=" + stationNameSpell2 + ", stationid1="
				+ stationid1 + ", stationid2=" + stationid2 + ", stime="
				+ stime + "]";
	}
	public String getAdd1() {
		return add1;
	}
	public void setAdd1(String add1) {
		this.add1 = add1;
	}
	public String getAdd2() {
		return add2;
	}
	public void setAdd2(String add2) {
		this.add2 = add2;
	}
	public String getAdd3() {
		return add3;
	}
	public void setAdd3(String add3) {
		this.add3 = add3;
	}
	public String getEtime() {
		return etime;
	}
	public void setEtime(String etime) {
		this.etime = etime;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIntervaltime() {
		return intervaltime;
	}
	public void setIntervaltime(String intervaltime) {
		this.intervaltime = intervaltime;
	}
	public String getIsweekend() {
		return isweekend;
	}
	public void setIsweekend(String isweekend) {
		this.isweekend = isweekend;
	}
	public String getLineNum() {
		return lineNum;
	}
	public void setLineNum(String lineNum) {
		this.lineNum = lineNum;
	}
	public String getLineid() {
		return lineid;
	}
	public void setLineid(String lineid) {
		this.lineid = lineid;
	}
	public String getStationName1() {
		return stationName1;
	}
	public void setStationName1(String stationName1) {
		this.stationName1 = stationName1;
	}
	public String getStationName2() {
		return stationName2;
	}
	public void setStationName2(String stationName2) {
		this.stationName2 = stationName2;
	}
	public String getStationNameSpell1() {
		return stationNameSpell1;
	}
	public void setStationNameSpell1(String stationNameSpell1) {
		this.stationNameSpell1 = stationNameSpell1;
	}
	public String getStationNameSpell2() {
		return stationNameSpell2;
	}
	public void setStationNameSpell2(String stationNameSpell2) {
		this.stationNameSpell2 = stationNameSpell2;
	}
	public String getStationid1() {
		return stationid1;
	}
	public void setStationid1(String stationid1) {
		this.stationid1 = stationid1;
	}
	public String getStationid2() {
		return stationid2;
	}
	public void setStationid2(String stationid2) {
		this.stationid2 = stationid2;
	}
	public String getStime() {
		return stime;
	}
	public void setStime(String stime) {
		this.stime = stime;
	}
	
}
