/*
 * Carries one transfer route as text fields plus a list of SwInfo legs, each with a line,
 * direction, station and time. It has no loading logic, so every value comes only through the
 * setters or the public list. SwInfo is an inner, non-static class, so each one holds a reference
 * to an enclosing TransferInfo and must be created through one, as in route.new SwInfo();
 * serializing an SwInfo also serializes that outer object.
 */
package com.dalvilix.crt.info;

import java.io.Serializable;
import java.util.ArrayList;

public class TransferInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String TAG="TransferInfo";
	
	private String num;           //换乘策略
	private String changenum;     //总换乘次数
	private String lastTime;      //总花费时间
	private String needTime;      //总用时
	private String stationIds;    //换乘站点ID集合
	private String stationNames;  //换乘站点名称集合
	private String stationNum;    //站数
	private String stationTime;  //每个站点与站点之间的时间
	
	/**
	 * Public as well as reachable through getScList and setScList; it is null until one of these
	 * assigns it, and the setter keeps the passed list itself, so later changes to that list show
	 * here.
	 */
	public ArrayList<SwInfo> scList;  //换乘信息
	
	/**
	 * Being non-static, this class cannot be created without an enclosing TransferInfo instance.
	 */
	public class SwInfo implements Serializable{   //内部类  说明换乘的方向  和下车的地点   
		private static final long serialVersionUID = 1L;
		private String direction;  //换乘方向
		private String lineNum;
		private String stationid;
		private String time;     //换乘时间
		public String getDirection() {
			return direction;
		}
		public void setDirection(String direction) {
			this.direction = direction;
		}
		public String getLineNum() {
			return lineNum;
		}
		public void setLineNum(String lineNum) {
			this.lineNum = lineNum;
		}
		public String getStationid() {
			return stationid;
		}
		public void setStationid(String stationid) {
			this.stationid = stationid;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}	
	}

	
	
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getChangenum() {
		return changenum;
	}
	public void setChangenum(String changenum) {
		this.changenum = changenum;
	}
	public String getLastTime() {
		return lastTime;
	}
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
	public String getNeedTime() {
		return needTime;
	}
	public void setNeedTime(String needTime) {
		this.needTime = needTime;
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
	public String getStationNum() {
		return stationNum;
	}
	public void setStationNum(String stationNum) {
		this.stationNum = stationNum;
	}
	public String getStationTime() {
		return stationTime;
	}
	public void setStationTime(String stationTime) {
		this.stationTime = stationTime;
	}
	public ArrayList<SwInfo> getScList() {
		return scList;
	}
	public void setScList(ArrayList<SwInfo> scList) {
		this.scList = scList;
	}
	
	
}
