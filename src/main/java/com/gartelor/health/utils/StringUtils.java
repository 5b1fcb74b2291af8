/*
 * Small string helpers: one formats a millisecond time as a year-month-day date using the default
 * time zone, the other treats null and a zero-length string alike as empty.
 */
package com.gartelor.health.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 毫秒时间转成 "yyyy-MM-dd"（年月日）。
	 */
	public static String toYearMonthDay(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
