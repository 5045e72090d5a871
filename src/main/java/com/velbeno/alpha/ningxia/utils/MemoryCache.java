/*
 * An in-memory key-value store whose methods all synchronize on the instance; get casts unchecked,
 * so a mismatched type throws ClassCastException where the caller assigns the result, and a
 * missing key returns null.
 */
package com.velbeno.alpha.ningxia.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 内存缓存
 */
public class MemoryCache {
	private final Map<String, Object> map = new HashMap<String, Object>();

	public synchronized void put(String key, Object value) {
		map.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> T get(String key) {
		return (T) map.get(key);
	}

	public synchronized void clear(String key) {
		map.remove(key);
	}

	public synchronized void clear() {
		map.clear();
	}
}
