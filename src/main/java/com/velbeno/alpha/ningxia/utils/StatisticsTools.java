/*
 * Keeps a statistics call point; sendPgy has an empty body.
 */
package com.velbeno.alpha.ningxia.utils;

import android.app.Activity;

/**
 * 统计上报. 本应用不接入蒲公英统计, 仅保留调用入口
 */
public class StatisticsTools {

	public static void sendPgy(Activity activity) {
	}
}
