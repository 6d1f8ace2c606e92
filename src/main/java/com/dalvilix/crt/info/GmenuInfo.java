/*
 * Holds one menu item of a service account: its id, the owning account's id, a name and a link,
 * plus two int values.
 */
package com.dalvilix.crt.info;

/**
 * 服务号菜单
 */
public class GmenuInfo {
	private String id;// 菜单ID
	private String guserid;// 服务号ID
	private String name;// 名称
	/**
	 * The link the menu item points to, kept as plain text.
	 */
	private String url;// 链接
	/**
	 * num and rank are only set, never read back here, and default to 0.
	 */
	private int num;
	private int rank;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getGuserid() {
		return guserid;
	}
	public void setGuserid(String guserid) {
		this.guserid = guserid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
}
