/*
 * Static helpers format the current date and time, shift an "H:mm" clock time back by a number of
 * minutes, and turn a stored "yyyy-MM-dd HH:mm" timestamp into short relative or dated labels. Two
 * instance methods add one day to a date and check a string against a format. No state is kept
 * between calls, and each method reads the clock or builds its formatter itself. The relative
 * labels compare calendar fields one at a time rather than computing an elapsed duration.
 */
package com.dalvilix.crt.cqmetrom;

import com.dalvilix.crt.util.AppLogger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** 
 * 描述：关于时间的处理方法
 * 类名称：TimeFormator 
 */
public class TimeFormator {
	
	/**
	 * 描述：获取到 yyyy-MM-dd 格式的今天日期
	 */
	public static String getToday(){
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");          
		String date =  dateformat.format(new Date());
		return date;
	}

	/**
	 * 描述：获取到 yyyy-MM-dd HH:mm:ss 格式的真实时间
	 */
	public static String getNow(){
		Calendar c = Calendar.getInstance();          
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");          
		String date =  dateformat.format(c.getTime());       
		return date;
	}

	/**
	 * 描述：获取到按给定格式格式化后的真实时间
	 */
	public static String getNow(String f){
		Calendar c = Calendar.getInstance();          
		SimpleDateFormat dateformat = new SimpleDateFormat(f);          
		String date =  dateformat.format(c.getTime());       
		return date;
	}

	/**
	 * 描述：判断今天是星期几，今天的时间
	 */
	public static int getTodayForWeek(){
		Calendar cal = Calendar.getInstance();
		int weekday = cal.get(Calendar.DAY_OF_WEEK);
		// Calendar numbers Sunday as 1 through Saturday as 7; this remaps Monday to 1 through
		// Sunday to 7, so Wednesday (4) becomes 3.
		int result = -1;
		if(weekday == 1){ result =  7;}
		else { result = weekday - 1;}
		
		return result;
	}


	/**
	 * 描述：时间算法
	 */
	public static String getTimeBeforeMinute(String time, int minute){
		try {
			// Expects "H:mm"; any parse failure is swallowed and the input is returned unchanged.
			String[] tt = time.split(":");
			int hour = Integer.parseInt(tt[0]);
			int min = Integer.parseInt(tt[1]);
			
			// Whole hours are removed first. For example, "8:05" minus 70 gives hour 7 and minute
			// 10; since 5 < 10, an hour is borrowed, giving "6:55".
			hour -= minute / 60;
			if(hour <0){ hour += 24;}
			minute = minute % 60;
			// The hour is not zero-padded, while a minute below 10 gets a leading 0.
			if(min >= minute){
				if(min - minute >= 10){
					time = hour + ":" + (min - minute);
				}else{
					time = hour + ":0" + (min - minute);
				}
			}else{
				hour -=1;
				if(hour < 0){
					hour += 24;
				}
				if((min + 60 - minute) >= 10){
					time = hour + ":" + (min +60 -minute);
				}else{
					time = hour + ":0" + (min +60 -minute);
				}
			}
		} catch (Exception e) {
		}
		return time;
	}

	/**
	 * 描述：换乘记录 time 时间算法
	 */
	public static String getChangeTimeList(String time){
		// The substring offsets require at least 16 characters laid out as "yyyy-MM-dd HH:mm". A
		// shorter string throws StringIndexOutOfBoundsException, and non-digits throw
		// NumberFormatException.
		String result = time;
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);

		int tillyear = Integer.parseInt(time.substring(0, 4));
		int tillmonth = Integer.parseInt(time.substring(5, 7));
		int tillday = Integer.parseInt(time.substring(8, 10));
		int tillhour = Integer.parseInt(time.substring(11, 13));
		int tillmin = Integer.parseInt(time.substring(14, 16));

		int cy = year -tillyear;
		int cm = month -tillmonth;
		int cd = day - tillday;
		int ch = hour - tillhour;
		int cmin = min -tillmin;

		// Within the same clock hour the minute difference is shown, floored at 1. For example,
		// now 10:07 with a stored 10:03 gives "4分钟".
		if(cy == 0 && cm == 0 && cd == 0 && ch==0){
			result = (cmin <=0?1:cmin)+"分钟";
		}else{
			if(cy == 0 && cm == 0 && cd == 0){
				// Now 11:05 with a stored 10:50 gives ch 1 and cmin -45, which yields "15分钟". Now
				// 14:20 with a stored 11:10 gives "3小时前". Now 14:05 with a stored 11:10 gives cmin
				// -5 and "2小时前".
				if(ch == 1 && cmin < 0){
					result = (60+cmin)+"分钟";
				}else if(cmin > 0){
					result = ch+"小时前";
				}else{
					result = (ch-1)+"小时前";
				}
			}else if(cy == 0 && cm == 0){
				// Now 01:00 with a stored 22:00 the day before gives ch -21 and "3小时前". Any other
				// day-before time shows "昨天 H:mm", and older dates in the same month show "M-d".
				if(cd == 1 && ch<0){
					result = (24+ch)+"小时前";
				}else if(cd == 1){
					result = "昨天 " + tillhour+":"+(tillmin>9?tillmin:("0"+tillmin));
				}else{
					result = tillmonth + "-" + tillday;
				}
			}else if(cy == 0){
				result = tillmonth + "-" + tillday;
			}else{
				// A different year shows the full date as year-month-day, without zero padding.
				result = tillyear + "-" + tillmonth + "-" +tillday;
			}
		}
		return result;
	}
	/**
	 * 描述：换乘记录详细时间 time 时间算法
	 */
	public static String getChangeTimeDetail(String time){
		// Only the date part is compared. Today gives "今天 H:mm", an earlier day in the same year
		// gives "M-d H:mm", and a different year returns the input unchanged.
		String result = time;
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);

		int tillyear = Integer.parseInt(time.substring(0, 4));
		int tillmonth = Integer.parseInt(time.substring(5, 7));
		int tillday = Integer.parseInt(time.substring(8, 10));
		int tillhour = Integer.parseInt(time.substring(11, 13));
		int tillmin = Integer.parseInt(time.substring(14, 16));

		int cy = year -tillyear;
		int cm = month -tillmonth;
		int cd = day - tillday;

		if(cy == 0 && cm == 0 && cd == 0){
			result = "今天 " + tillhour + ":"+(tillmin>9?tillmin:("0"+tillmin));
		}else{
			if(cy == 0){
				result =  tillmonth + "-" + tillday + " " +tillhour+":"+(tillmin>9?tillmin:("0"+tillmin));
			}
		}
		return result;
	}

	/** 
	 * 描述：取yyyy-MM-dd的后一天日期
	 */
	public String getNextDay(String date){
		// On a parse failure the exception is logged and null is returned. Adding a day carries
		// across month and year ends.
		String dest = null;
		Calendar calendar = Calendar.getInstance();
		Date myDate = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

		try {
			myDate = simpleDateFormat.parse(date);
			calendar.setTime(myDate);
			calendar.add(calendar.DATE, 1);
			dest = simpleDateFormat.format(calendar.getTime());
		} catch (ParseException e) {
			AppLogger.e("",e);
		}
		return dest;
	}

	/** 
	 * 描述：检测系的是不是时间,format解析格式 yyyy-MM-dd
	 * 
	 * @param param
	 * @param format
	 * @return boolean
	 */
	public boolean checkIsTime(String param,String format){
		// A default SimpleDateFormat can accept out-of-range fields by rolling them over, and it
		// ignores trailing text. Formatting the parsed date back and comparing it with the input
		// rejects both cases; for example, a month of 13 parses but formats differently, so false
		// is returned.
		DateFormat df = new SimpleDateFormat(format);// 设置日期格式
		Date d = null;
		try {
			d = df.parse(param);
		} catch (Exception e) {
			return false; // 如果throw java.text.ParseException或者NullPointerException，就说明格式不对
		}
		String s = df.format(d);
		return param.equals(s);
	} 
}
