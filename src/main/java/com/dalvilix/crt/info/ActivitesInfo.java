/*
 * Groups the information items posted for one station: a count, the station id and a list of
 * ListInfo items. ListInfo is a non-static inner class, so each item must be created from an
 * ActivitesInfo instance (outer.new ListInfo()) and keeps a reference to it. Every field is a
 * string, or a list, that stays null until set.
 */
package com.dalvilix.crt.info;

import java.util.ArrayList;

/**
 * 站点上的活动、资讯等信息
 */
public class ActivitesInfo {
	/**
	 * Kept as text and set on its own, so it is not checked against the list's size.
	 */
	private String num;// 条数
	private String stationid;// 站点ID
	/**
	 * Null until setList is called; callers must check it before iterating.
	 */
	private ArrayList<ListInfo> list;// 各条信息

	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getStationid() {
		return stationid;
	}
	public void setStationid(String stationid) {
		this.stationid = stationid;
	}
	public ArrayList<ListInfo> getList() {
		return list;
	}
	public void setList(ArrayList<ListInfo> list) {
		this.list = list;
	}

	/**
	 * 单条信息
	 */
	public class ListInfo {
		/**
		 * All item fields, including time and type, are plain strings with no parsing done here.
		 */
		private String id;
		private String title;// 标题
		private String content;// 内容
		private String picture;// 图片
		private String time;// 时间
		private String type;// 类型

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getPicture() {
			return picture;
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
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
	}
}
