/*
 * Holds one operations notice, with id, title, content and time as text and an int type.
 * JsonParse_NoticeInfo fills every field from one JSON array item, and the class is Serializable
 * so a notice can be handed to another screen.
 */
package com.dalvilix.crt.info;

import java.io.Serializable;

/**
 * 运营公告
 */
public class NoticeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;// 标题
	private String content;// 内容
	private String time;// 时间
	private int type;// 公告类型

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
}
