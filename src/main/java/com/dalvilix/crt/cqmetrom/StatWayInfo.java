/*
 * Groups the route results of one query, as a list of StatWays, with a single price kept as a
 * string.
 */
package com.dalvilix.crt.cqmetrom;

import java.util.List;

/** 
 * 描述：查询路线的信息对象
 * 类名称：StatWayInfo 
 */
public class StatWayInfo {

	private List<StatWays> swList;
	private String price;
	
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public List<StatWays> getSwList() {
		return swList;
	}
	public void setSwList(List<StatWays> swList) {
		this.swList = swList;
	}
	
}
