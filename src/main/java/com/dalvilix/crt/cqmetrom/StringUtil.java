package com.dalvilix.crt.cqmetrom;

import java.security.MessageDigest;
import java.util.List;
import java.util.regex.Pattern;

/** 
 * 描述：一般字符串操作类
 * 类名称：StringUtil 
 */
public class StringUtil {
	
	/** 
	 * 描述：判断是否为空，包括null和空字符串
	 */
	public static boolean isNull(String param){
		// Whitespace-only strings count as not null.
		return param == null || param.equals("");
	}
	
	/** 
	 * 描述：检查一组参数数组，只要有一个为null或空字符串则返回true，否则返回false
	 * 
	 * @param params
	 * @return boolean
	 */
	public static boolean isAllParamNull(String... params){
		// Returns true if any argument is null or empty; an empty argument list gives false.
		for (String string : params) {
			if (isNull(string)) {
				return true;
			}
		}
		return false;
	}
	
	/** 
	 * 描述：validate Integer numbers
	 * 
	 * @param string
	 * @return boolean
	 */
	public static boolean isNumber(String string){
        // The pattern allows an empty string, so "" counts as a number; signs and decimals do not.
        Pattern pattern = Pattern.compile("[0-9]*"); 
        return pattern.matcher(string).matches();
	}
	
	/**
	 * 描述： md5 加密字符串
	 */
	public static String md5(String string){
		StringBuffer buffer = new StringBuffer(32);
		MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			byte[] bs = messageDigest.digest(string.getBytes("utf-8"));
            for(int i = 0; i < bs.length; i ++){
                // OR-ing with 0x100 forces three hex digits, and substring(1,3) keeps the low two,
                // so 0x05 gives "05".
                buffer.append(Integer.toHexString(bs[i] & 0xFF | 0x100).toLowerCase().substring(1,3));
            }
		} catch (Exception e) {
			// Returns null if the digest or encoding fails.
			return null;
		}
		return buffer.toString();
	}
	
	/**
	 * 描述： 敏感词过滤，内容包含任一敏感词汇则返回true
	 */
	public static boolean checkSensitive(List<String> sensList, String content){
		for (String s : sensList) {
			if (content.contains(s)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 描述： 删掉内容中的 @用户 内容（从@到其后的空格）
	 */
	public static String delUserOfContent(String content){
		boolean isOri = true;
		String cContent = content;;
		while(isOri){
			// Each pass removes one @ through to just before the next space. An @ with no space
			// after it is removed through to the end of the content.
			if (!cContent.contains("@")) {
				isOri = false;
			}else{
				if (cContent.startsWith("@")) {
					cContent = cContent.indexOf(" ") < 0 ? "" : cContent.substring(cContent.indexOf(" "));
				}else {
					String head = cContent.substring(0,cContent.indexOf("@"));
					String tail = cContent.substring(cContent.indexOf("@"));
					tail = tail.indexOf(" ") < 0 ? "" : tail.substring(tail.indexOf(" "));
					cContent = head + tail;
				}
			}
		}
		return cContent;
	} 
	
}
