/*
 * Shows a short Toast through the application context, and silently skips it when that context is
 * null.
 */
package com.velbeno.alpha.ningxia.utils;

import android.widget.Toast;

import com.velbeno.alpha.ningxia.sys.MyApplication;

public class ShowMessage {

	public static void TostMsg(String msg) {
		if (MyApplication.context != null) {
			Toast.makeText(MyApplication.context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
