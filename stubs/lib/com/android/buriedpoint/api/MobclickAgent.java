// Stand-in for the analytics ("buried point") SDK com.android.buriedpoint, which no registry serves:
// sends nothing; each event is only written to the log.
package com.android.buriedpoint.api;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * Each tracking call writes one debug line tagged buriedpoint with its event name, the context's
 * simple class name (or null) and its arguments; getTicketId counts up a shared static number,
 * giving "1", "2", "3" in call order.
 */
public class MobclickAgent {

	private static final String TAG = "buriedpoint";
	private static int ticket;

	/** A new play ticket: a plain sequence number. */
	public static synchronized String getTicketId(Context context) {
		return String.valueOf(++ticket);
	}

	public static void onResume(Context context) {
		log("onResume", context);
	}

	public static void onPause(Context context) {
		log("onPause", context);
	}

	public static void onAppPageLevel(Context context, String no, String from, int pos, String code,
			String name, String extra) {
		log("onAppPageLevel", context, no, from, pos, code, name, extra);
	}

	public static void onFolderClick(Context context, String folderCode, String folderName) {
		log("onFolderClick", context, folderCode, folderName);
	}

	public static void onFolderClick(Context context, String parentCode, String folderCode, String folderName) {
		log("onFolderClick", context, parentCode, folderCode, folderName);
	}

	public static void onFolderContentClick(Context context, String folderCode, String contentCode,
			String contentName, String itemCode, String itemName, String type, String extra) {
		log("onFolderContentClick", context, folderCode, contentCode, contentName, itemCode, itemName, type, extra);
	}

	public static void onContentPlay(Context context, String a, String b, String c, String d, String e,
			String folderCode, String contentCode, String contentName, String itemCode, String itemName,
			String type, String ticketId, String extra, Object category, Object subCategory) {
		log("onContentPlay", context, a, b, c, d, e, folderCode, contentCode, contentName, itemCode, itemName,
				type, ticketId, extra, category, subCategory);
	}

	private static void log(String event, Context context, Object... args) {
		Log.d(TAG, event + " " + (context == null ? null : context.getClass().getSimpleName()) + " "
				+ Arrays.toString(args));
	}
}
