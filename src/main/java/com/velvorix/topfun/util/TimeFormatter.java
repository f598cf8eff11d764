package com.velvorix.topfun.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 显示用的时间
 */
public class TimeFormatter {

	public static String format(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}

	/**
	 * The time as milliseconds or as "yyyy-MM-dd HH:mm:ss"; any other text is shown as it is.
	 */
	public static String format(String time) {
		try {
			return format(Long.parseLong(time));
		} catch (NumberFormatException e) {
			try {
				return format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime());
			} catch (Exception notADate) {
				return time;
			}
		}
	}
}
