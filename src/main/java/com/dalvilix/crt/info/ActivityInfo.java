/*
 * Holds one activity as received: place, type, start and end times, status, poster, interest count
 * and details, all kept as strings. Status and interest flags are compared as text, and sponsor
 * and userid can be set but not read back.
 */
package com.dalvilix.crt.info;

/**
 * 活动
 */
public class ActivityInfo {
	private String id;
	private String name;// 名称
	private String addr;// 地点
	private String type;// 类型
	/**
	 * Start and end times stay strings; any date parsing is left to callers.
	 */
	private String stime;// 开始时间
	private String ftime;// 结束时间
	/**
	 * Compare as text: "2" and "3" are strings, not numbers.
	 */
	private String status;// "2"进行中，"3"已结束
	private String poster;// 海报
	private String days;
	/**
	 * A count kept as text, so it must be parsed before any arithmetic.
	 */
	private String attentionnum;// 感兴趣人数
	/**
	 * Only "1" marks the user as interested; any other value or null does not.
	 */
	private String attentionStatus;// "1"为已感兴趣
	private String content;// 详细内容
	/**
	 * Sponsor and userid have setters but no getters here.
	 */
	private String sponsor;// 主办方
	private String userid;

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
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getStime() {
		return stime;
	}
	public void setStime(String stime) {
		this.stime = stime;
	}
	public String getFtime() {
		return ftime;
	}
	public void setFtime(String ftime) {
		this.ftime = ftime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPoster() {
		return poster;
	}
	public void setPoster(String poster) {
		this.poster = poster;
	}
	public String getDays() {
		return days;
	}
	public void setDays(String days) {
		this.days = days;
	}
	public String getAttentionnum() {
		return attentionnum;
	}
	public void setAttentionnum(String attentionnum) {
		this.attentionnum = attentionnum;
	}
	public String getAttentionStatus() {
		return attentionStatus;
	}
	public void setAttentionStatus(String attentionStatus) {
		this.attentionStatus = attentionStatus;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setSponsor(String sponsor) {
		this.sponsor = sponsor;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
