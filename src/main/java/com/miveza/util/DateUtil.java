package com.miveza.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具<br/>
 * 按ISO 8601格式及默认时区格式化日期
 * 
 */
public final class DateUtil {

	private DateUtil() {
	}

	/**
	 * 格式化日期
	 * 
	 * @param date
	 *        日期
	 * @return yyyy-MM-dd
	 */
	public static String toISO8601Date(Date date) {
		return format("yyyy-MM-dd", date);
	}

	/**
	 * 格式化时间
	 * 
	 * @param date
	 *        日期
	 * @return HH:mm:ss
	 */
	public static String toISO8601Time(Date date) {
		return format("HH:mm:ss", date);
	}

	/**
	 * 格式化日期时间(含毫秒)
	 * 
	 * @param date
	 *        日期
	 * @return yyyy-MM-dd HH:mm:ss.SSS
	 */
	public static String toISO8601DateTimeLong(Date date) {
		return format("yyyy-MM-dd HH:mm:ss.SSS", date);
	}

	/**
	 * 格式化日期时间(含时区)
	 * 
	 * @param date
	 *        日期
	 * @return yyyy-MM-dd'T'HH:mm:ss.SSSXXX
	 */
	public static String toISO8601DateTimeZone(Date date) {
		return format("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", date);
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
