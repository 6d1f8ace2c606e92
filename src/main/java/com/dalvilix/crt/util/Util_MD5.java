/*
 * Hashes a string's UTF-8 bytes with MD5 and hex-encodes the digest; b & 0xff turns each byte into
 * 0 to 255, so each prints as exactly two lowercase digits, e.g. -1 as "ff". A missing MD5
 * provider becomes an unchecked IllegalStateException.
 */
package com.dalvilix.crt.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，密码以此形式发给服务器
 */
public class Util_MD5 {

	/**
	 * 返回 str 的 UTF-8 字节的 MD5，32 位小写十六进制
	 */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
