// Stand-in for ShareSDK (cn.sharesdk.framework), which no registry serves: a named share target
// (e.g. "Wechat"). share(...) posts nothing anywhere: it records the share in ShareSDK and reports
// onComplete to the listener at once.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(String title, String text, String url, String imageUrl) {
		ShareSDK.record(new ShareSDK.Shared(name, title, text, url, imageUrl));
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}
}
