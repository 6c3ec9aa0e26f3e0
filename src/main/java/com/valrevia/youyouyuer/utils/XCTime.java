/*
 * Date and time helpers. A new SimpleDateFormat is made on each call, so no formatter is shared
 * between threads. Dates use yyyy-MM-dd and times use yyyy-MM-dd HH:mm:ss, in Locale.CHINA.
 * getTime gives a millisecond value that rises on every call. The other methods format, parse and
 * compare dates, and also split strings.
 */
package com.valrevia.youyouyuer.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 类功能描述：时间和日期（日期格式 yyyy-MM-dd）
 */
public class XCTime {

	private static final String DATE = "yyyy-MM-dd";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	/**
	 * The last value getTime returned. It is shared by all callers and guarded by the class lock.
	 */
	private static long lastTime;

	/**
	 * 当前时间的毫秒数，每次调用都不同（用作文件名）
	 */
	public static synchronized long getTime() {
		// Example: two calls within millisecond 1000 return 1000 and then 1001, so file names
		// built from this never repeat in one run.
		lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
		return lastTime;
	}

	public static String dateToString(Date date) {
		return new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(date);
	}

	public static String getCurrentDate() {
		return new SimpleDateFormat(DATE, Locale.CHINA).format(new Date());
	}

	/**
	 * a 晚于 b 时返回 true
	 */
	public static boolean compareDate(String a, String b) {
		// Equal dates give false. A string that cannot be parsed throws IllegalArgumentException
		// from parseDate.
		return parseDate(a).after(parseDate(b));
	}

	/**
	 * 预产期：末次月经第一天加280天，周期长于（短于）28天的顺延（提前）相差的天数
	 */
	public static String getExpectedDay(String mensescycle, String lastmenses) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parseDate(lastmenses));
		// Example: a 30-day cycle adds 280 + 30 − 28 = 282 days, and a 28-day cycle adds 280. If
		// mensescycle is not a number, parseInt throws NumberFormatException.
		calendar.add(Calendar.DAY_OF_MONTH, 280 + Integer.parseInt(mensescycle) - 28);
		return new SimpleDateFormat(DATE, Locale.CHINA).format(calendar.getTime());
	}

	/**
	 * 解析服务器时间（yyyy-MM-dd HH:mm:ss，或只有日期），解析不了时为当前时间
	 */
	public static Date stringToTime(String time) {
		try {
			// The date-only format is exactly 10 characters long, so anything longer is parsed as
			// date and time. A null time throws NullPointerException.
			return new SimpleDateFormat(time.length() > 10 ? DATE_TIME : DATE, Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return new Date();
		}
	}

	/**
	 * 拆分字符串：取最后一个分隔符之后（"last"、"back"）的部分，如路径中的文件名
	 */
	public static String spliteString(String src, String separator, String which, String side) {
		// Any which other than "last" uses the first separator.
		int at = "last".equals(which) ? src.lastIndexOf(separator) : src.indexOf(separator);
		if (at < 0) {
			return src;
		}
		// Example: "a/b/c.jpg" with "/", "last" and "back" gives "c.jpg". Any other side gives
		// "a/b". When the separator is not found, src is returned whole.
		return "back".equals(side) ? src.substring(at + separator.length()) : src.substring(0, at);
	}

	public static boolean isNumeric(String str) {
		// Only strings of one or more digits pass. "", a sign or a decimal point all fail.
		return str != null && str.matches("\\d+");
	}

	/**
	 * 拆分逗号分隔的图片地址，空项不要
	 */
	public static ArrayList<String> StringParse(ArrayList<String> list, String images) {
		// Example: "a.jpg, ,b.jpg" adds "a.jpg" and "b.jpg". The given list is added to and
		// returned; it is not replaced.
		for (String image : images.split(",")) {
			if (image.trim().length() > 0) {
				list.add(image.trim());
			}
		}
		return list;
	}

	private static Date parseDate(String date) {
		try {
			return new SimpleDateFormat(DATE, Locale.CHINA).parse(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
	}
}
