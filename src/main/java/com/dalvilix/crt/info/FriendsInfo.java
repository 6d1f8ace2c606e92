/*
 * Holds one friend or contact entry: account, registration code, head image, level and nickname,
 * all strings that stay null until set.
 */
package com.dalvilix.crt.info;

/**
 * 好友
 */
public class FriendsInfo {
	private String account;// 账号
	/**
	 * Compared as text; only "1" means the contact has registered.
	 */
	private String code;// "1"为已注册
	private String headimg;// 头像
	/**
	 * Has a setter but no getter.
	 */
	private String mylevel;// 等级
	private String nickname;// 昵称

	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getHeadimg() {
		return headimg;
	}
	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
	public void setMylevel(String mylevel) {
		this.mylevel = mylevel;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
