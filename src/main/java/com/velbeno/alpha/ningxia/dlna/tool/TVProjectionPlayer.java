/*
 * Lazy singleton that sends playback commands to the renderer DeviceManage holds as its target,
 * looking the target up through profile on every call. Each command reports through result, which
 * logs failures at once and posts the callback to the main looper, so the callback always runs on
 * the main thread. setTVMode(true) is needed before setMultimediaURI or the transport commands
 * act; the position and state queries ignore the mode.
 */
package com.velbeno.alpha.ningxia.dlna.tool;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import dlna.renderer.StandInRenderer;

import org.teleal.cling.support.model.PositionInfo;

/**
 * 投屏播放控制: 向投屏设备发送 AVTransport/RenderingControl 动作, 结果在主线程经
 * TVProjectionPlayerCallBack.actionResult 送回 (data: 6 为 PositionInfo, 7 为 TransportState)
 */
public class TVProjectionPlayer {

	public static final int ACTION_SET_URI = 0;
	public static final int ACTION_PLAY = 1;
	public static final int ACTION_PAUSE = 2;
	public static final int ACTION_STOP = 3;
	public static final int ACTION_SEEK = 4;
	public static final int ACTION_SET_VOLUME = 5;
	public static final int ACTION_POSITION_INFO = 6;
	public static final int ACTION_TRANSPORT_INFO = 7;

	public interface TVProjectionPlayerCallBack {
		void actionResult(int ActionType, boolean bSuccess, String errMsg, Object data);
	}

	private static TVProjectionPlayer instance;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private TVProjectionPlayerCallBack mCallBack;
	/**
	 * Starts off; while off, setMultimediaURI returns false and play, pause, stop, seek and volume
	 * report "no device".
	 */
	private boolean mTVMode = false;

	/**
	 * synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized TVProjectionPlayer getInstance() {
		if (instance == null) {
			instance = new TVProjectionPlayer();
		}
		return instance;
	}

	public void setCallBack(TVProjectionPlayerCallBack callBack) {
		mCallBack = callBack;
	}

	/** 遥控电视模式: 关闭时不再向电视发送动作 */
	public void setTVMode(boolean tvMode) {
		mTVMode = tvMode;
	}

	private StandInRenderer getRenderer() {
		// Read fresh each time, so a new setProjectionDevice takes effect on the next command.
		DeviceItem device = profile.getInstance().getDeviceManage().getRemoteControlDevice();
		return device == null ? null : device.getDevice();
	}

	/** 没有投屏设备或地址为空时返回 false */
	public boolean setMultimediaURI(String uri, String metaData, int seekto) {
		StandInRenderer renderer = getRenderer();
		if (!mTVMode || renderer == null || uri == null || uri.length() == 0) {
			return false;
		}
		// The media is set first, then a seek follows only for a start position above 0; seekto of
		// 0 or below sends no seek.
		renderer.setAVTransportURI(uri, metaData);
		if (seekto > 0) {
			renderer.seek(seekto);
		}
		// Marks casting active in the shared static flag before reporting success.
		profile.isCastingNow = true;
		result(ACTION_SET_URI, true, null, null);
		return true;
	}

	public void play() {
		send(ACTION_PLAY, 0);
	}

	public void pause() {
		send(ACTION_PAUSE, 0);
	}

	public void stop() {
		send(ACTION_STOP, 0);
	}

	public void seek(int ms) {
		send(ACTION_SEEK, ms);
	}

	public void setVolume(int volume) {
		send(ACTION_SET_VOLUME, volume);
	}

	/** 当前位置, 同时经回调送回; 没有设备时为 null */
	public PositionInfo getPositionInfo() {
		StandInRenderer renderer = getRenderer();
		PositionInfo info = renderer == null ? null : renderer.getPositionInfo();
		// Success means a non-null PositionInfo; a renderer that returns null is also reported as
		// "no device".
		result(ACTION_POSITION_INFO, info != null, info == null ? "no device" : null, info);
		return info;
	}

	public void updateTransportInfo() {
		StandInRenderer renderer = getRenderer();
		// data is the renderer's transport state, or null when there is no target.
		result(ACTION_TRANSPORT_INFO, renderer != null, renderer == null ? "no device" : null,
				renderer == null ? null : renderer.getTransportState());
	}

	/**
	 * Shared path for the simple commands: with TV mode off or no target it fails without touching
	 * the renderer; otherwise a RuntimeException from the renderer becomes the error text passed
	 * to the callback.
	 */
	private void send(int action, int value) {
		StandInRenderer renderer = getRenderer();
		String err = null;
		if (!mTVMode || renderer == null) {
			err = "no device";
		} else {
			try {
				switch (action) {
				case ACTION_PLAY:
					renderer.play();
					break;
				case ACTION_PAUSE:
					renderer.pause();
					break;
				case ACTION_STOP:
					renderer.stop();
					break;
				case ACTION_SEEK:
					renderer.seek(value);
					break;
				case ACTION_SET_VOLUME:
					renderer.setVolume(value);
					break;
				}
			} catch (RuntimeException e) {
				err = e.getMessage();
			}
		}
		result(action, err == null, err, null);
	}

	/**
	 * The callback field is read when the posted task runs, so a callback set in between receives
	 * this result.
	 */
	private void result(final int action, final boolean success, final String errMsg, final Object data) {
		if (!success) {
			Log.e(profile.TAG, "action " + action + " failed: " + errMsg);
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallBack != null) {
					mCallBack.actionResult(action, success, errMsg, data);
				}
			}
		});
	}
}
