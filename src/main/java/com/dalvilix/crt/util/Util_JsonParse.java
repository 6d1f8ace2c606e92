package com.dalvilix.crt.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器应答的JSON解析，应答形如 {"code":"10000","desc":"...","obj":...}
 */
public class Util_JsonParse {

	/**
	 * 取 json 对象中 name 的值：字符串原样返回，对象和数组返回其JSON文本，null 值返回 "null"。
	 * json 为空（请求失败）、不是JSON对象或没有 name 时抛 JSONException。
	 */
	public static String getSingleObj(String json, String name) throws JSONException {
		return toObject(json).getString(name);
	}

	/**
	 * 取 json 对象中 name 的整数值，"2" 这样的字符串也可
	 */
	public static int getIntObj(String json, String name) throws JSONException {
		// A missing name or a non-numeric string throws JSONException. "2.5" gives 2.
		return toObject(json).getInt(name);
	}

	private static JSONObject toObject(String json) throws JSONException {
		// A failed request passes null, which fails like any other bad answer.
		if (json == null) {
			throw new JSONException("no answer");
		}
		return new JSONObject(json);
	}
}
