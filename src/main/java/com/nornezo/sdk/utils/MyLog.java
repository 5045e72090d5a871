/*
 * Thin wrappers over android.util.Log: the Log* variants take a caller tag, the short ones use the
 * fixed tag.
 */
package com.nornezo.sdk.utils;

import android.util.Log;

/**
 * 日志
 */
public class MyLog {
	private static final String TAG = "nornezo";

	public static void Logd(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" before logging.
		Log.d(tag, String.valueOf(msg));
	}

	public static void Logi(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(Exception e) {
		// Logs the exception message together with its stack trace.
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
