/*
 * On each connectivity broadcast, stores the network kind from RootActivity.parseNetType in the
 * static netType, then calls every registered observer: onDisConnect when the kind is noneNet,
 * otherwise onConnect with the kind.
 */
package com.velbeno.alpha.ningxia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.velbeno.alpha.ningxia.ui.activity.RootActivity;

import java.util.ArrayList;

/**
 * 网络状态广播(android.net.conn.CONNECTIVITY_CHANGE), 记录当前网络并通知观察者
 */
public class TANetworkStateReceiver extends BroadcastReceiver {
	/**
	 * noneNet until the first broadcast arrives.
	 */
	public static TANetWorkUtil.netType netType = TANetWorkUtil.netType.noneNet;
	private static final ArrayList<TANetChangeObserver> observers = new ArrayList<TANetChangeObserver>();

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		netType = RootActivity.parseNetType(cm.getActiveNetworkInfo());
		// Iterating a copy lets an observer register or remove observers from its callback without
		// a ConcurrentModificationException.
		for (TANetChangeObserver observer : new ArrayList<TANetChangeObserver>(observers)) {
			if (netType == TANetWorkUtil.netType.noneNet) {
				observer.onDisConnect();
			} else {
				observer.onConnect(netType);
			}
		}
	}

	public static void registerObserver(TANetChangeObserver observer) {
		// Null, and an observer already registered by equals, are ignored.
		if (observer != null && !observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public static void removeRegisterObserver(TANetChangeObserver observer) {
		observers.remove(observer);
	}
}
