/*
 * Network kinds stored by TANetworkStateReceiver; noneNet makes it report a disconnect.
 */
package com.velbeno.alpha.ningxia.utils;

public class TANetWorkUtil {

	public enum netType {
		wifi, CMNET, CMWAP, noneNet
	}
}
