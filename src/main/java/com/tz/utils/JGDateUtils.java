/*
 * Formats Calendars and millisecond times as strings, and parses strings back to milliseconds.
 * Each call builds its own SimpleDateFormat in the default locale and time zone.
 */
package com.tz.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JGDateUtils {

	/**
	 * yyyy-MM-dd
	 */
	public static String convertStringNotGetHour(Calendar calendar) {
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	/**
	 * yyyy-MM-dd HH:mm
	 */
	public static String convertString(Calendar calendar) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime());
	}

	/**
	 * 毫秒转为 yyyy-MM-dd HH:mm:ss
	 */
	public static String convertString(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	/**
	 * 按pattern解析为毫秒,解析失败返回0
	 */
	public static long convertLong(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			// 0 is also the valid epoch instant, so callers cannot tell a parse failure from that
			// time.
			return 0;
		}
	}
}
