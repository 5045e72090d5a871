package com.velbeno.alpha.ningxia.utils;

/**
 * 网络变化观察者, 由 {@link TANetworkStateReceiver} 通知
 */
public class TANetChangeObserver {

	public void onConnect(TANetWorkUtil.netType type) {
	}

	public void onDisConnect() {
	}
}
