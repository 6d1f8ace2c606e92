/*
 * Serializable holder for one public service account: id, name, intro, head image, two string
 * flags and an int unread count. The flags use "0" as a meaning of its own, so callers compare the
 * text, not a boolean.
 */
package com.dalvilix.crt.info;

import java.io.Serializable;

/**
 * 公众服务号
 */
public class Guser implements Serializable {
	/**
	 * Fixed serial version for the serialized form.
	 */
	private static final long serialVersionUID = 1L;
	private String id;// 服务号ID
	private String name;// 名称
	private String intro;// 简介
	private String headimg;// 头像
	/**
	 * Inverted sense: "0" means messages are received, any other value means they are not.
	 */
	private String isAccept;// 是否接收消息，"0"为接收
	/**
	 * "0" means not followed; any other value counts as followed.
	 */
	private String status;// 关注状态，"0"为未关注
	/**
	 * An int, unlike the other fields, so it defaults to 0 rather than null.
	 */
	private int unreadNum;// 未读消息数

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
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getHeadimg() {
		return headimg;
	}
	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
	public String getIsAccept() {
		return isAccept;
	}
	public void setIsAccept(String isAccept) {
		this.isAccept = isAccept;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public int getUnreadNum() {
		return unreadNum;
	}
	public void setUnreadNum(int unreadNum) {
		this.unreadNum = unreadNum;
	}
}
