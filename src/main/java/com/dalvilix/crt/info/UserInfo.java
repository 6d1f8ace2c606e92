/*
 * Holds one user's profile: account, password, nickname, sex, signature, email and avatar. It is
 * Serializable, so the whole object, password included, goes along whenever it is serialized or
 * put in an Intent.
 */
package com.dalvilix.crt.info;

import java.io.Serializable;

/**
 * 用户资料
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String account;// 账号
	private String pass;// 密码
	private String nickname;// 昵称
	/**
	 * This is a text flag where "1" means male, so test it with "1".equals(sex).
	 */
	private String sex;// "1"为男
	private String remark;// 签名
	private String email;// 邮箱
	private String headimg;// 头像

	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getPass() {
		return pass;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getHeadimg() {
		return headimg;
	}
	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
}
