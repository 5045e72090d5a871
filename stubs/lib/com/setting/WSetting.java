// Stand-in for the video player SDK's settings (com.setting.WSetting), which no registry serves:
// settings are kept in memory for the player.
package com.setting;

import java.util.HashMap;
import java.util.Map;

public class WSetting {

	private static final Map<String, String> SETTINGS = new HashMap<String, String>();

	public static synchronized void putSetting(String key, String value) {
		SETTINGS.put(key, value);
	}
}
