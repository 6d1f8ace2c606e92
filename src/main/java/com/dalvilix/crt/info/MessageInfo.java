/*
 * Carries one private or system message, or a conversation summary, and is Serializable so it can
 * be passed inside an Intent or Bundle. Text fields are kept as strings exactly as they arrive;
 * the int fields are category codes and counters.
 */
package com.dalvilix.crt.info;

import java.io.Serializable;

/**
 * 消息（私信、系统消息）
 */
public class MessageInfo implements Serializable {
	/**
	 * Kept at 1 so that serialized copies still load after compatible fields are added; changing a
	 * field's type or removing a field can break reading older data.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String code;// 消息类别编码
	private String title;// 标题
	private String account;// 对方账号
	private String nickname;// 昵称
	private String headimg;// 头像
	private String content;// 消息内容
	private String msg;// 摘要
	private String remark;
	private String picture;
	private String time;// 时间
	private String date;
	/**
	 * Each int field reads 0 until it is set, and 0 differs from every code noted on these fields
	 * (2 here and for msgType, 10 for categorys).
	 */
	private int type;// 内容类型，2为图片
	private int msgType;// 2为收到的消息
	private int categorys;// 消息分类，10为好友聊天
	private int unRead;// 未读数
	private int isSuccessful;// 发送状态

	public void setId(String id) {
		this.id = id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getHeadimg() {
		return headimg;
	}
	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getDate() {
		return date;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public int getCategorys() {
		return categorys;
	}
	public void setCategorys(int categorys) {
		this.categorys = categorys;
	}
	public int getUnRead() {
		return unRead;
	}
	public void setUnRead(int unRead) {
		this.unRead = unRead;
	}
	public int getIsSuccessful() {
		return isSuccessful;
	}
	public void setIsSuccessful(int isSuccessful) {
		this.isSuccessful = isSuccessful;
	}
}
