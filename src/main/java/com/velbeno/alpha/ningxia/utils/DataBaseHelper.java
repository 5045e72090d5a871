package com.velbeno.alpha.ningxia.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * 本地数据库(下载记录、直播预约)
 */
public class DataBaseHelper {
	private static DbUtils dbUtils;

	public static synchronized DbUtils getInstance(Context context) {
		if (dbUtils == null) {
			dbUtils = DbUtils.create(context.getApplicationContext(), "ningxia.db");
		}
		return dbUtils;
	}
}
