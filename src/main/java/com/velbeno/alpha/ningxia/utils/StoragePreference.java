/*
 * Lazily creates one shared wrapper around the "ningxia" SharedPreferences file and stores string
 * values; MyApplication.context must be set before the first ShareInstance call, and put uses
 * apply, which updates memory at once and writes to disk in the background.
 */
package com.velbeno.alpha.ningxia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velbeno.alpha.ningxia.sys.MyApplication;

/**
 * 本地配置存储(SharedPreferences)
 */
public class StoragePreference {
	private static StoragePreference instance;
	private final SharedPreferences sp;

	private StoragePreference() {
		sp = MyApplication.context.getSharedPreferences("ningxia", Context.MODE_PRIVATE);
	}

	public static synchronized StoragePreference ShareInstance() {
		if (instance == null) {
			instance = new StoragePreference();
		}
		return instance;
	}

	/** 未保存过返回 "" */
	public String get(String key) {
		return sp.getString(key, "");
	}

	public void put(String key, String value) {
		sp.edit().putString(key, value).apply();
	}
}
