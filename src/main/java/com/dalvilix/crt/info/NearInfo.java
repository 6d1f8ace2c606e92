/*
 * Holds the nearby description for a station exit and is Serializable so it can be passed in an
 * Intent.
 */
package com.dalvilix.crt.info;

import java.io.Serializable;

/**
 * 站点附近信息
 */
public class NearInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String des;// 出口附近描述

	public void setDes(String des) {
		this.des = des;
	}
}
