/*
 * Serializable holder for one street-photo post: content, one picture and a multi-picture list,
 * place, audit state, counts, liking users, two time texts and the poster's account, nickname and
 * head image. Every field is a string that stays null until set, including the counts, so callers
 * parse them before doing arithmetic. lat and lng can be set but have no getters, so the post's
 * coordinates cannot be read back through this class. The picture field holds a single image while
 * pictures holds several joined by ';'.
 */
package com.dalvilix.crt.info;

import java.io.Serializable;

/**
 * 拍客（随手拍）
 */
public class MakingList implements Serializable {
	/**
	 * Fixed serial version for the serialized form.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String addr;// 地点
	/**
	 * Audit state is kept as text; this class does not check its values.
	 */
	private String auditstatus;// 审核状态
	/**
	 * commentnum, praisenum and transpondnum are counts kept as text, for example "12", and need
	 * parsing before increments.
	 */
	private String commentnum;// 评论数
	private String content;// 内容
	/**
	 * isshow is read and written as text; no values are checked here.
	 */
	private String isshow;
	/**
	 * lat and lng are set as strings but never read back here.
	 */
	private String lat;
	private String lng;
	private String picture;// 图片
	/**
	 * Several image names joined by ';'; picture keeps a single image separately.
	 */
	private String pictures;// 多张图片，以;分隔
	private String praisenum;// 赞数
	/**
	 * The liking users are kept as one string; this class does not split or search it.
	 */
	private String praiseusers;// 点赞用户
	/**
	 * timedetail and timelist are two separate time texts, each set and read on its own.
	 */
	private String timedetail;
	private String timelist;
	private String transpondnum;// 转发数
	private String type;// 类型
	/**
	 * The poster's head image, account and nickname are copied into the post, so they reflect the
	 * values given when it was filled in.
	 */
	private String userHeadimg;// 发布者头像
	private String userid;// 发布者账号
	private String userNickname;// 发布者昵称

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getAuditstatus() {
		return auditstatus;
	}
	public void setAuditstatus(String auditstatus) {
		this.auditstatus = auditstatus;
	}
	public String getCommentnum() {
		return commentnum;
	}
	public void setCommentnum(String commentnum) {
		this.commentnum = commentnum;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getIsshow() {
		return isshow;
	}
	public void setIsshow(String isshow) {
		this.isshow = isshow;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getPictures() {
		return pictures;
	}
	public void setPictures(String pictures) {
		this.pictures = pictures;
	}
	public String getPraisenum() {
		return praisenum;
	}
	public void setPraisenum(String praisenum) {
		this.praisenum = praisenum;
	}
	public String getPraiseusers() {
		return praiseusers;
	}
	public void setPraiseusers(String praiseusers) {
		this.praiseusers = praiseusers;
	}
	public String getTimedetail() {
		return timedetail;
	}
	public void setTimedetail(String timedetail) {
		this.timedetail = timedetail;
	}
	public String getTimelist() {
		return timelist;
	}
	public void setTimelist(String timelist) {
		this.timelist = timelist;
	}
	public String getTranspondnum() {
		return transpondnum;
	}
	public void setTranspondnum(String transpondnum) {
		this.transpondnum = transpondnum;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUserHeadimg() {
		return userHeadimg;
	}
	public void setUserHeadimg(String userHeadimg) {
		this.userHeadimg = userHeadimg;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUserNickname() {
		return userNickname;
	}
	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}
}
