/*
 * Wraps one found renderer: toString gives the friendly name, so anything that prints the item
 * shows it, and getUdn is the identity DeviceManage uses to skip duplicates.
 */
package com.velbeno.alpha.ningxia.dlna.tool;

import dlna.renderer.StandInRenderer;

/**
 * 搜索到的电视(DLNA 渲染设备), 菜单里显示其名称
 */
public class DeviceItem {

	private final StandInRenderer device;

	public DeviceItem(StandInRenderer device) {
		this.device = device;
	}

	public StandInRenderer getDevice() {
		return device;
	}

	public String getUdn() {
		return device.getUdn();
	}

	@Override
	public String toString() {
		return device.getFriendlyName();
	}
}
