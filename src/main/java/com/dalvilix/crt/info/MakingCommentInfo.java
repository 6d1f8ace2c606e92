/*
 * Plain holder for one comment on a guide: comment id, guide id, author id, avatar, nickname,
 * official flag, text and time, all as strings.
 */
package com.dalvilix.crt.info;

/**
 * 
* @ClassName: MakingCommentInfo 
* @Description: 攻略评论
*
 */
public class MakingCommentInfo {
	public static final String TAG = "MakingCommentInfo";
	String id;
	String makingid;//攻略ID
	String userid;
	String userheadimg;
	String usernickname;
	/**
	 * isofficial is text, not a boolean; this class imposes no allowed values.
	 */
	String isofficial;
	String content;
	/**
	 * time is an unparsed string, so any formatting or ordering by time is left to callers.
	 */
	String time;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMakingid() {
		return makingid;
	}
	public void setMakingid(String makingid) {
		this.makingid = makingid;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUserheadimg() {
		return userheadimg;
	}
	public void setUserheadimg(String userheadimg) {
		this.userheadimg = userheadimg;
	}
	public String getUsernickname() {
		return usernickname;
	}
	public void setUsernickname(String usernickname) {
		this.usernickname = usernickname;
	}
	public String getIsofficial() {
		return isofficial;
	}
	public void setIsofficial(String isofficial) {
		this.isofficial = isofficial;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
}
