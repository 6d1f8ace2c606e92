/*
 * Holds one service facility at a station: its name, icon, description and id, all as text.
 */
package com.dalvilix.crt.info;

/**
 * 站点服务设施
 */
public class StatSerListInfo {
	private String id;
	private String name;// 名称
	private String logo;// 图标
	private String des;// 描述

	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
}
