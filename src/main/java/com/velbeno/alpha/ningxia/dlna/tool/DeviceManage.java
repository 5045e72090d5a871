/*
 * Keeps the renderers found so far and the chosen casting target. startUpnpService schedules a
 * search on the Handler passed to init and adds each renderer whose UDN is new. It reports
 * STATUS_DEVICE_ADDED for each new device, then STATUS_SEARCH_FINISHED, to the one registered
 * observer. init must come first.
 */
package com.velbeno.alpha.ningxia.dlna.tool;

import android.content.Context;
import android.os.Handler;

import dlna.renderer.StandInRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * 电视设备管理: 搜索局域网内的渲染设备, 记录投屏的目标设备, 状态变化通知观察者
 */
public class DeviceManage {

	/** 搜索结束 */
	public static final int STATUS_SEARCH_FINISHED = 3;
	/** 发现新设备 */
	public static final int STATUS_DEVICE_ADDED = 4;

	/**
	 * The search starts this many milliseconds after the call, on the Handler's thread.
	 */
	private static final long SEARCH_DELAY_MS = 300;

	public interface statusChangeObserver {
		void notify(int status, Object data);
	}

	/**
	 * Only ever appended to, so devices from earlier searches stay listed.
	 */
	private final List<DeviceItem> mDevices = new ArrayList<DeviceItem>();
	private DeviceItem mProjectionDevice;
	private statusChangeObserver mObserver;
	private Handler mHandler;

	public void init(Handler handler, Context context) {
		mHandler = handler;
	}

	/** 只通知最后注册的观察者(当前页面) */
	public void registerObserver(statusChangeObserver observer) {
		mObserver = observer;
	}

	/** 页面销毁时放开它的观察者; 之后注册的页面不受影响 */
	public void unregisterObserver(statusChangeObserver observer) {
		if (mObserver == observer) {
			mObserver = null;
		}
	}

	/** 开始搜索, 结果经 init 给出的 Handler 送回 */
	public void startUpnpService() {
		// Without init there is no Handler, so the call is silently dropped.
		if (mHandler == null) {
			return;
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs on the Handler's thread, so mDevices changes and observer calls both happen
				// there.
				for (StandInRenderer renderer : StandInRenderer.search()) {
					if (findDevice(renderer.getUdn()) == null) {
						DeviceItem item = new DeviceItem(renderer);
						mDevices.add(item);
						notifyStatus(STATUS_DEVICE_ADDED, item);
					}
				}
				notifyStatus(STATUS_SEARCH_FINISHED, null);
			}
		}, SEARCH_DELAY_MS);
	}

	/**
	 * Linear scan by UDN, so a renderer reported twice, in one search or across searches, gets
	 * only one item.
	 */
	private DeviceItem findDevice(String udn) {
		for (DeviceItem item : mDevices) {
			if (item.getUdn().equals(udn)) {
				return item;
			}
		}
		return null;
	}

	private void notifyStatus(int status, Object data) {
		if (mObserver != null) {
			mObserver.notify(status, data);
		}
	}

	public int getCount() {
		return mDevices.size();
	}

	/** 序号越界时返回 null */
	public DeviceItem getItem(int index) {
		return index >= 0 && index < mDevices.size() ? mDevices.get(index) : null;
	}

	/** 正在投屏(遥控)的设备 */
	public DeviceItem getRemoteControlDevice() {
		return mProjectionDevice;
	}

	public void setProjectionDevice(DeviceItem device) {
		mProjectionDevice = device;
	}
}
