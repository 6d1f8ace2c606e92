/*
 * Holds one file part for a multipart upload: file name, raw bytes, form field name and MIME type,
 * set once in the constructor and read by HttpFormUtil.post.
 */
package com.dalvilix.crt.util;

/**
 * 表单中上传的一个文件
 */
public class FormFile {
	/** 文件名 */
	private String filename;
	/** 文件内容 */
	private byte[] data;
	/** 表单字段名 */
	private String formname;
	/** 内容类型，如 image/jpeg */
	private String contentType;

	public FormFile(String filename, byte[] data, String formname, String contentType) {
		this.filename = filename;
		this.data = data;
		this.formname = formname;
		this.contentType = contentType;
	}

	public String getFilename() {
		return filename;
	}

	public byte[] getData() {
		return data;
	}

	public String getFormname() {
		return formname;
	}

	public String getContentType() {
		return contentType;
	}
}
