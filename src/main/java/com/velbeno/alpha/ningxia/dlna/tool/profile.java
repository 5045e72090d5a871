/*
 * Process-wide casting state: a lazily created singleton owning the one DeviceManage, a static
 * casting flag, a Wi-Fi status helper, and status messages sent to both the log and a toast.
 */
package com.velbeno.alpha.ningxia.dlna.tool;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.velbeno.alpha.ningxia.utils.ShowMessage;

/**
 * 投屏公共信息: 设备管理、WiFi 状态、投屏标志
 */
public class profile {

	public static final String TAG = "DLNA";
	/** 正在投屏 */
	public static boolean isCastingNow = false;

	private static profile instance;
	/**
	 * Created with the singleton, so every getDeviceManage caller shares one device list and
	 * target.
	 */
	private final DeviceManage mDeviceManage = new DeviceManage();

	public static synchronized profile getInstance() {
		if (instance == null) {
			instance = new profile();
		}
		return instance;
	}

	public DeviceManage getDeviceManage() {
		return mDeviceManage;
	}

	public WifiMgr getWifiMgr(Activity activity) {
		// Built on the application context, so the helper keeps no reference to the activity.
		return new WifiMgr(activity.getApplicationContext());
	}

	public void showStatusInfo(String msg, Activity activity) {
		Log.i(TAG, msg);
		ShowMessage.TostMsg(msg);
	}

	/**
	 * WiFi 开关状态, 投屏需打开 WiFi
	 */
	public static class WifiMgr {
		private final Context context;

		WifiMgr(Context context) {
			this.context = context;
		}

		public boolean isEnableWifiNetwork() {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// A missing service counts as disabled; this tests that Wi-Fi is switched on, not that
			// it is connected.
			return wm != null && wm.isWifiEnabled();
		}
	}
}
