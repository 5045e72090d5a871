/*
 * Opens the xUtils database ningxia.db with the application context, so a passed Activity is not
 * handed on.
 */
package com.velbeno.alpha.ningxia.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * 本地数据库(下载记录、直播预约)
 */
public class DataBaseHelper {
	public static DbUtils getInstance(Context context) {
		return DbUtils.create(context.getApplicationContext(), "ningxia.db");
	}
}
