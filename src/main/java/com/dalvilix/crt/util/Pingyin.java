/*
 * Builds a pinyin key for Chinese text with pinyin4j: each character that has a reading is
 * replaced by its first lowercase, toneless reading, and every other character is copied
 * unchanged.
 */
package com.dalvilix.crt.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，用作站名的排序键
 */
public class Pingyin {

	/**
	 * 每个汉字取第一个读音（小写、不带声调）拼起来，其他字符原样保留，如 "较场口" 为 "jiaochangkou"
	 */
	public static String stringToPinYin(String str) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			String[] pinyins = null;
			try {
				// pinyin4j returns null for characters it has no reading for, and a format error
				// is only logged; both cases leave pinyins null, so the character itself is
				// appended. A character with several readings gets only the first.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				AppLogger.e("", e);
			}
			if (pinyins != null && pinyins.length > 0) {
				sb.append(pinyins[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
