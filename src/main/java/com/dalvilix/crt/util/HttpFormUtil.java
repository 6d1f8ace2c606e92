/*
 * Sends a multipart/form-data POST built by hand over HttpURLConnection and returns the response
 * body as text. Text fields from params are written first, then each FormFile as a part with its
 * own Content-Type, then the closing boundary. The response code is read only after the body is
 * flushed and closed. Any exception, or any status other than 200, yields the string "0", so
 * callers treat "0" as failure.
 */
package com.dalvilix.crt.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 以 multipart/form-data 提交表单和文件（图片上传）
 */
public class HttpFormUtil {

	private static final String BOUNDARY = "----CrtFormBoundary7MA4YWxkTrZu0gW";
	private static final String LINE_END = "\r\n";

	/**
	 * 把 params 的字段和 files 的文件 POST 到 actionUrl，返回服务器应答的文本（上传的图片地址）；
	 * 网络出错或应答不是 200 时返回 "0"
	 */
	public static String post(String actionUrl, Map<String, String> params, FormFile[] files) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(actionUrl).openConnection();
			// Connect and read each give up after 20000 ms; a timeout goes to the catch and
			// becomes "0".
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					StringBuilder sb = new StringBuilder();
					// Each part opens with "--" plus the boundary and CRLF, then its headers and a
					// blank line before the content; the Content-Type header carries the boundary
					// without the leading dashes.
					sb.append("--").append(BOUNDARY).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
					sb.append(LINE_END);
					sb.append(entry.getValue()).append(LINE_END);
					out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
			for (FormFile file : files) {
				StringBuilder sb = new StringBuilder();
				sb.append("--").append(BOUNDARY).append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"").append(file.getFormname())
						.append("\"; filename=\"").append(file.getFilename()).append("\"").append(LINE_END);
				sb.append("Content-Type: ").append(file.getContentType()).append(LINE_END);
				sb.append(LINE_END);
				out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
				out.write(file.getData());
				out.write(LINE_END.getBytes(StandardCharsets.UTF_8));
			}
			// The trailing "--" after the boundary marks the last part, so the server knows the
			// body has ended.
			out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes(StandardCharsets.UTF_8));
			out.flush();
			out.close();

			// A non-200 status returns before getInputStream is called.
			if (conn.getResponseCode() != 200) {
				return "0";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int len;
			while ((len = in.read(buff)) != -1) {
				bo.write(buff, 0, len);
			}
			in.close();
			// The reply is decoded as UTF-8 and trimmed, so a trailing newline from the server
			// does not end up in the returned text.
			return new String(bo.toByteArray(), StandardCharsets.UTF_8).trim();
		} catch (Exception e) {
			AppLogger.e("", e);
			return "0";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
