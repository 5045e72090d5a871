/*
 * Formats dates and playback positions; the date methods use the device's default time zone.
 */
package com.velbeno.alpha.ningxia.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeTools {

	/** 当前时间 HH:mm (横屏显示) */
	public static String GetCurData() {
		return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
	}

	/** 日期数值 yyyyMMdd, 如 20160801 */
	public static long getDateLong(long millis) {
		return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(millis)));
	}

	/**
	 * The int overload widens to long, so both overloads share one format.
	 */
	public static String stringForTime(int timeMs) {
		return stringForTime((long) timeMs);
	}

	/** 毫秒转 mm:ss, 超过一小时为 H:mm:ss */
	public static String stringForTime(long timeMs) {
		// Negative input counts as 0; for example, 65000 ms gives "01:05", and 3725000 ms is 3725
		// s, which gives "1:02:05".
		long totalSeconds = Math.max(timeMs, 0) / 1000;
		long seconds = totalSeconds % 60;
		long minutes = (totalSeconds / 60) % 60;
		long hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
