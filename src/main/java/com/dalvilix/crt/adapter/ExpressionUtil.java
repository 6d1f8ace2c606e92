/*
 * Turns expression names inside text into inline pictures. getExpressionString finds each regex
 * match and asks getResId for the drawable whose name equals it, ignoring case, across the three
 * pages of Expressions. It then lays an ImageSpan over the match and leaves unknown names as plain
 * text.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字中的表情名称（如 img_12）换成表情图片
 */
public class ExpressionUtil {

	/**
	 * 文字中每个符合 zhengze 的名称，若是 Expressions 里的表情，就在其上盖一个图片；
	 * 文字原有的样式（如链接）保留。
	 */
	public static SpannableString getExpressionString(Context context, CharSequence str, String zhengze) {
		SpannableString spannableString = new SpannableString(str);
		Pattern pattern = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(spannableString);
		while (matcher.find()) {
			// Example: with a pattern such as img_[0-9]+ and the text "hi img_12", the match
			// img_12 is found on page one at position 11 and gets that drawable, while img_99
			// returns 0 and stays text.
			int resId = getResId(matcher.group());
			if (resId == 0) {
				continue;
			}
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			ImageSpan imageSpan = new ImageSpan(context, bitmap);
			spannableString.setSpan(imageSpan, matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	// 按名称在三页表情中找图片，找不到返回0
	private static int getResId(String name) {
		int[][] imgs = { Expressions.expressionImgs, Expressions.expressionImgs1, Expressions.expressionImgs2 };
		String[][] names = { Expressions.expressionImgNames, Expressions.expressionImgNames1,
				Expressions.expressionImgNames2 };
		for (int i = 0; i < names.length; i++) {
			for (int j = 0; j < names[i].length; j++) {
				if (names[i][j].equalsIgnoreCase(name)) {
					return imgs[i][j];
				}
			}
		}
		return 0;
	}
}
