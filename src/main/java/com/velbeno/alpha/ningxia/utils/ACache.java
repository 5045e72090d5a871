/*
 * On-disk key-value store that shares one instance per absolute directory path. It stores strings
 * and JSON as UTF-8 text and Serializable values with Java object serialization. Every put variant
 * goes through write and every getter through read, and both, along with remove and clear,
 * synchronize on the instance. A read that meets an expired file deletes it and reports a miss.
 * Errors are logged or turned into null and never thrown to callers.
 */
package com.velbeno.alpha.ningxia.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存: 每个 key 一个文件, 文件头为过期时间(毫秒, 0 为永久), saveTime 单位为秒
 */
public class ACache {
	/**
	 * Guarded by the static synchronized get.
	 */
	private static final Map<String, ACache> caches = new HashMap<String, ACache>();
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		// write calls mkdirs again in case the directory is removed after construction.
		dir.mkdirs();
	}

	public static synchronized ACache get(File cacheDir) {
		ACache cache = caches.get(cacheDir.getAbsolutePath());
		if (cache == null) {
			cache = new ACache(cacheDir);
			caches.put(cacheDir.getAbsolutePath(), cache);
		}
		return cache;
	}

	private File file(String key) {
		// The file name is the decimal String.hashCode of the key; for example key "a" maps to
		// file 97.
		return new File(dir, String.valueOf(key.hashCode()));
	}

	private synchronized void write(String key, byte[] data, int saveTime) {
		// saveTime is in seconds, so 60 gives now plus 60000 ms; zero or negative means no expiry,
		// and the long factor keeps large values from overflowing int.
		long expiry = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0;
		try {
			dir.mkdirs();
			// Replaces any existing file for the key; failures are only logged.
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file(key)));
			try {
				out.writeLong(expiry);
				out.write(data);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 不存在或已过期返回 null(过期文件随即删除) */
	private synchronized byte[] read(String key) {
		File f = file(key);
		if (!f.exists())
			return null;
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(f));
			try {
				long expiry = in.readLong();
				// Uses a strict comparison, so the value is still returned at the exact expiry
				// millisecond.
				if (expiry != 0 && System.currentTimeMillis() > expiry) {
					in.close();
					f.delete();
					return null;
				}
				// The payload length is the file length minus the 8-byte header.
				byte[] data = new byte[(int) f.length() - 8];
				in.readFully(data);
				return data;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any read error counts as a miss.
			return null;
		}
	}

	public void put(String key, String value) {
		put(key, value, 0);
	}

	public void put(String key, String value, int saveTime) {
		try {
			// The encoding must match the UTF-8 decode in getAsString.
			write(key, value.getBytes("UTF-8"), saveTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void put(String key, JSONObject value) {
		put(key, value.toString(), 0);
	}

	public void put(String key, JSONObject value, int saveTime) {
		put(key, value.toString(), saveTime);
	}

	public void put(String key, JSONArray value) {
		put(key, value.toString(), 0);
	}

	public void put(String key, JSONArray value, int saveTime) {
		put(key, value.toString(), saveTime);
	}

	public void put(String key, Serializable value) {
		put(key, value, 0);
	}

	public void put(String key, Serializable value, int saveTime) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(value);
			// Closing flushes the object stream before its bytes are taken.
			oos.close();
			write(key, bos.toByteArray(), saveTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getAsString(String key) {
		byte[] data = read(key);
		try {
			return data == null ? null : new String(data, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public JSONObject getAsJSONObject(String key) {
		try {
			String s = getAsString(key);
			// Text that is not valid JSON yields null, the same as a missing key.
			return s == null ? null : new JSONObject(s);
		} catch (Exception e) {
			return null;
		}
	}

	public JSONArray getAsJSONArray(String key) {
		try {
			String s = getAsString(key);
			return s == null ? null : new JSONArray(s);
		} catch (Exception e) {
			return null;
		}
	}

	public Object getAsObject(String key) {
		byte[] data = read(key);
		if (data == null)
			return null;
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
			try {
				return ois.readObject();
			} finally {
				ois.close();
			}
		} catch (Exception e) {
			// An unknown class or damaged bytes also yield null.
			return null;
		}
	}

	public synchronized void remove(String key) {
		// Deletes the key's file whether or not it has expired.
		file(key).delete();
	}

	public synchronized void clear() {
		// Deletes every file in the directory, including any not written by this class.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
