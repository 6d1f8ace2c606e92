/*
 * Holds one service account message, which may carry text or rich picture-and-text content. The
 * name, furl, intro and stime fields describe one picture-and-text item. For the multi-item form
 * (type 4), list holds one PublicMessageInfo per item, and each of those uses the same fields. The
 * class is Serializable, so the whole tree can be passed in an Intent.
 */
package com.dalvilix.crt.info;

import java.io.Serializable;
import java.util.List;

/**
 * 服务号消息
 */
public class PublicMessageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String code;
	private String title;// 标题
	/**
	 * Unlike MessageInfo, where account is the other party, this is the user's own account, and
	 * publicaccount names the service account.
	 */
	private String account;// 本人账号
	private String publicaccount;// 服务号ID
	private String nickname;
	private String headimg;
	private String content;// 消息内容
	private String time;// 时间
	private int type;// 3为单条图文，4为多条图文
	private int msgType;// 2为收到的消息
	private int isSuccessful;// 发送状态
	private String name;// 图文标题
	private String furl;// 图片或视频地址
	private String intro;// 简介
	private String stime;// 图文时间
	private String add1;
	/**
	 * Serializing this object also serializes the list, so the List assigned here must itself be
	 * serializable, as ArrayList is. It stays null until it is set.
	 */
	private List<PublicMessageInfo> list;// 多条图文的各条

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
	public String getPublicaccount() {
		return publicaccount;
	}
	public void setPublicaccount(String publicaccount) {
		this.publicaccount = publicaccount;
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
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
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
	public int getIsSuccessful() {
		return isSuccessful;
	}
	public void setIsSuccessful(int isSuccessful) {
		this.isSuccessful = isSuccessful;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFurl() {
		return furl;
	}
	public void setFurl(String furl) {
		this.furl = furl;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getStime() {
		return stime;
	}
	public void setStime(String stime) {
		this.stime = stime;
	}
	public String getAdd1() {
		return add1;
	}
	public void setAdd1(String add1) {
		this.add1 = add1;
	}
	public List<PublicMessageInfo> getList() {
		return list;
	}
	public void setList(List<PublicMessageInfo> list) {
		this.list = list;
	}
}
