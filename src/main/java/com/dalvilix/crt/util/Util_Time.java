/*
 * Static helpers that turn "yyyy-MM-dd HH:mm:ss" text into epoch milliseconds or display strings,
 * and turn an elapsed time into a relative label.
 */
package com.dalvilix.crt.util;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class Util_Time {

  public static String covertToDate(String time) {
    String curTime = "";
    // Replaces every "T" with a space. A null input throws inside the try and is returned
    // unchanged as null.
    try {
      curTime = time.replace("T", " ");
    } catch (Exception e) {
      AppLogger.e("", e);
      curTime = time;
    }
    return curTime;
  }

  public static Long timeStrToMillionSeconds(String str) {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    long min = 0;
    // An unparsable string is logged and gives 0.
    try {
      min = sdf.parse(str).getTime();
    } catch (ParseException e) {
      AppLogger.e("", e);
    }
    return min;

  }

  public static String timeformatforchat(String str) {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // Short weekday name, then month-day and hour-minute, in the default locale.
    SimpleDateFormat sdf2 = new SimpleDateFormat("E MM-dd HH:mm");
    java.sql.Date date = null;
    try {
      date = new java.sql.Date(sdf.parse(str).getTime());
    } catch (ParseException e) {
      AppLogger.e("", e);
      // An unparsable input is shown as it came.
      return str;
    }
    String daytime = sdf2.format(date);

    return daytime;
  }

  // 距离当前时间的具体时间
  public static String getStandardDate(long timeStr) {

    StringBuffer sb = new StringBuffer();

    long t = timeStr;

    // mill uses integer division; the other units use float division rounded up. For example,
    // 90,000 ms gives mill 90, minute 2, hour 1 and day 1, so only the minute branch passes and
    // the result is the minute label with 2 plus the trailing suffix.
    long time = System.currentTimeMillis() - t;
    long mill = (long) Math.ceil(time / 1000);// 秒前
    long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
    long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
    long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前

    if (day - 1 > 0) {
      sb.append(day + "天");
    } else if (hour - 1 > 0) {
      if (hour >= 24) {
        sb.append("1天");
      } else {
        sb.append(hour + "小时");
      }
    } else if (minute - 1 > 0) {
      if (minute == 60) {
        sb.append("1小时");
      } else {
        sb.append(minute + "分钟");
      }
    } else if (mill - 1 > 0) {
      if (mill == 60) {
        sb.append("1分");
      } else {
        sb.append(mill + "秒");
      }
    } else {
      sb.append("刚刚");
    }
    // Only the just-now label is left without the trailing suffix.
    if (!sb.toString().equals("刚刚")) {
      sb.append("前");
    }
    return sb.toString();
  }

}
