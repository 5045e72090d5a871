/*
 * Toggles FLAG_KEEP_SCREEN_ON on an Activity's window and checks whether a play address is usable.
 */
package com.velbeno.alpha.ningxia.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.WindowManager;

public class PlayerTools {

	/** 播放时保持屏幕常亮 */
	public static void controlBackLight(Activity activity, boolean on) {
		if (activity == null)
			return;
		if (on) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/** 播放地址是否可用: 网络地址或本地文件(离线下载) */
	public static boolean isInputTextValid(String url) {
		if (TextUtils.isEmpty(url))
			return false;
		String u = url.trim().toLowerCase();
		return u.startsWith("http://") || u.startsWith("https://") || u.startsWith("rtsp://")
				|| u.startsWith("file://") || u.startsWith("/");
	}
}
