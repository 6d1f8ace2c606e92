/*
 * Gathers app-wide helpers: toasts shown through the application context, "提示" alert dialogs in
 * several button layouts, UTF-8 conversion, stream reading, timestamps, a device id kept in
 * preferences, and bitmap loading scaled to the screen. The dialog methods take the caller's
 * context because an AlertDialog needs one that can show a window, while toasts use
 * CqmetroApplication.context and so can be called from any class.
 */
package com.dalvilix.crt.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.logic.CqmetroApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 全局通用方法：提示、对话框、编码转换、时间、图片读取
 */
public class Util_G {

	/** 设备标识在 p_user 中的键 */
	private static final String TAG_UUID = "uuid";

	/**
	 * 显示提示，用应用的context，time 为 Toast 的时长
	 */
	public static void DisplayToast(String str, int time) {
		// time goes to Toast as is, normally LENGTH_SHORT or LENGTH_LONG.
		Toast.makeText(CqmetroApplication.context, str, time).show();
	}

	public static void DisplayToast(int resId, int time) {
		Toast.makeText(CqmetroApplication.context, resId, time).show();
	}

	/**
	 * 提示对话框，只有"确定"按钮
	 */
	public static void setShowDialogFor(Context context, String msg) {
		// With a null listener the button only dismisses the dialog.
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", null).show();
	}

	/**
	 * 提示对话框，"确定"按钮执行 ok
	 */
	public static void setShowDialogFor(Context context, String msg,
			DialogInterface.OnClickListener ok) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", ok).show();
	}

	/**
	 * 提示对话框，一个按钮，文字为 okText
	 */
	public static void setShowDialogFor(Context context, String msg,
			String okText, DialogInterface.OnClickListener ok) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton(okText, ok).show();
	}

	/**
	 * 确认对话框，"确定"执行 ok，"取消"执行 cancel（可为null，只关闭）
	 */
	public static void setShowDialogFor(Context context, String msg,
			DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		// Either button dismisses the dialog after its listener runs; the overloads differ only in
		// title and button text.
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", ok).setNegativeButton("取消", cancel)
				.show();
	}

	/**
	 * 带标题的确认对话框
	 */
	public static void setShowDialogFor(Context context, String title,
			String msg, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", ok).setNegativeButton("取消", cancel)
				.show();
	}

	/**
	 * 两个按钮，文字由调用者给出
	 */
	public static void setShowDialogFor(Context context, String msg,
			String okText, DialogInterface.OnClickListener ok,
			String cancelText, DialogInterface.OnClickListener cancel) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton(okText, ok)
				.setNegativeButton(cancelText, cancel).show();
	}

	public static void debug(String msg) {
		AppLogger.d(msg);
	}

	/**
	 * UTF-8 解码，null 返回 null
	 */
	public static String utf8Decode(byte[] b) {
		if (b == null) {
			return null;
		}
		return new String(b, StandardCharsets.UTF_8);
	}

	/**
	 * UTF-8 编码，null 返回 null
	 */
	public static byte[] utf8Encode(String str) {
		if (str == null) {
			return null;
		}
		return str.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * 各字符串按 UTF-8 编码后依次拼接
	 */
	public static byte[] stringArray2byteArray(String[] strs) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		for (String s : strs) {
			byte[] b = utf8Encode(s);
			// Strings are encoded one by one and written in array order, so the result matches
			// encoding their concatenation; {"ab", "中"} gives 2 + 3 = 5 bytes.
			bo.write(b, 0, b.length);
		}
		return bo.toByteArray();
	}

	public static String strAddStr(String[] strs) {
		StringBuilder sb = new StringBuilder();
		for (String s : strs) {
			sb.append(s);
		}
		return sb.toString();
	}

	/**
	 * 把 src 中所有的 oldStr 换成 newStr
	 */
	public static String replace(String src, String oldStr, String newStr) {
		// String.replace matches literally, not as a regular expression, so "." replaces only
		// dots.
		return src.replace(oldStr, newStr);
	}

	/**
	 * 读流：len 为 -1 时读到结束，否则最多读 len 个字节；出错返回 null
	 */
	public static byte[] getByteArrayFromInputstream(InputStream in, int len) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		try {
			// len counts down the bytes still wanted, and each read asks for at most min(len,
			// 1024); len 2500 reads up to 1024, 1024 and 452, then stops at 0. A short read just
			// loops again. With -1 the loop ends only at end of stream, and len 0 returns an empty
			// array at once.
			while (len != 0) {
				int size = in.read(buff, 0, len == -1 ? buff.length : Math.min(len, buff.length));
				if (size == -1) {
					break;
				}
				bo.write(buff, 0, size);
				if (len != -1) {
					len -= size;
				}
			}
		} catch (IOException e) {
			AppLogger.e("", e);
			return null;
		}
		return bo.toByteArray();
	}

	/**
	 * 当前时间，用作文件名，如 20240101120000
	 */
	public static String getDateTime() {
		// A new formatter per call keeps SimpleDateFormat, which is not thread-safe, from being
		// shared; it uses the default time zone.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * 当前时间，如 2024-01-01 12:00:00
	 */
	public static String getDateTimeFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 设备标识：第一次生成后存入 p_user，以后都用同一个
	 */
	public static String getUUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				ShareInfo.TAG_PREFERENCES, Context.MODE_PRIVATE);
		String uuid = sp.getString(TAG_UUID, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is stored before it is returned and later
			// calls read the same value.
			sp.edit().putString(TAG_UUID, uuid).commit();
		}
		return uuid;
	}

	/**
	 * 按屏幕大小缩小读取图片，读不出返回 null
	 */
	public static Bitmap readBitmapAutoSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		DisplayMetrics dm = CqmetroApplication.context.getResources()
				.getDisplayMetrics();
		int sample = 1;
		// sample doubles while one more halving would still leave the width or height at least the
		// screen's. A 4000 by 3000 image on a 1080 by 1920 screen: 4000/2 = 2000 ≥ 1080 gives 2;
		// 4000/4 = 1000 and 3000/4 = 750 are both smaller, so it stops at 2 and decodes about 2000
		// by 1500.
		while (options.outWidth / (sample * 2) >= dm.widthPixels
				|| options.outHeight / (sample * 2) >= dm.heightPixels) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
