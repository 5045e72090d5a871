package com.velbeno.alpha.ningxia.utils;

import com.nornezo.sdk.utils.MyLog;

import java.io.File;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Two-level cache. getCache tries the in-memory cache first and falls back to the ACache disk
 * store. The put/get helpers further down use the disk store only.
 */
public class CacheHelper {

    private static CacheHelper instance;
    private ACache aCache;
    private MemoryCache memoryCache;

    private CacheHelper(File cacheDir) {
        aCache = ACache.get(cacheDir);
        memoryCache = new MemoryCache();
    }

    /**
     * Created once on first use. cacheDir is only used by the first call; later calls return that
     * instance whatever directory they pass.
     */
    public static CacheHelper getInstance(File cacheDir) {
        if (instance == null) {
            instance = new CacheHelper(cacheDir);
        }
        return instance;
    }

    /**
     * Memory is written first and gets no expiry, since diskCachetime goes to the disk store only.
     * A null value still reaches memory but is skipped on disk.
     */
    public void setCache(String key, Serializable value, int diskCachetime) {
        memoryCache.put(key, value);
        setDiskCache(key, value, diskCachetime);
    }

    /**
     * A disk hit is copied into memory so the next read skips the disk. T is an unchecked cast, so
     * a wrong type fails with ClassCastException at the caller.
     */
    public <T> T getCache(String key) {
        T data = memoryCache.get(key);
        if (data == null) {
            MyLog.i("memory cache == null");
            data = getDiskCache(key);
            if (data != null) {
                memoryCache.put(key, data);
            }
        }
        return data;
    }

    public void setDiskCache(String key, Serializable value, int diskCachetime) {
        if (value != null)
            putObj(key, value, diskCachetime);
    }

    public <T> T getDiskCache(String key) {
        return (T) getAsObject(key);
    }

    /**
     * 保存 String数据 到 缓存中
     *
     * @param key   保存的key
     * @param value 保存的String数据
     */
    public void putString(String key, String value) {
        aCache.put(key, value);
    }

    /**
     * 保存 String数据 到 缓存中
     *
     * @param key        保存的key
     * @param value      保存的String数据
     * @param saveTime   保存的时间
     */
    public void putString(String key, String value, int saveTime) {
        aCache.put(key, value, saveTime);
    }

    /**
     * 保存 Serializable数据 到 缓存中
     *
     * @param key  保存的key
     * @param data 保存的数据
     */
    public void putObj(String key, Serializable data) {
        aCache.put(key, data);
    }

    /**
     * 保存 Serializable数据 到 缓存中
     *
     * @param key        保存的key
     * @param data       保存的数据
     * @param saveTime   保存的时间
     */
    public void putObj(String key, Serializable data, int saveTime) {
        aCache.put(key, data, saveTime);
    }

    /**
     * 保存 JSONObject数据 到 缓存中
     *
     * @param key        保存的key
     * @param jsonObject 保存的json数据
     */
    public void putJsonObj(String key, JSONObject jsonObject) {
        aCache.put(key, jsonObject);
    }

    /**
     * 保存 JSONObject数据 到 缓存中
     *
     * @param key        保存的key
     * @param jsonObject 保存的json数据
     * @param saveTime   保存的时间
     */
    public void putJsonObj(String key, JSONObject jsonObject, int saveTime) {
        aCache.put(key, jsonObject, saveTime);
    }

    /**
     * 保存 JSONArray数据 到 缓存中
     *
     * @param key       保存的key
     * @param jsonArray 保存的JSONArray数据
     */
    public void putJsonArray(String key, JSONArray jsonArray) {
        aCache.put(key, jsonArray);
    }

    /**
     * 保存 JSONArray数据 到 缓存中
     *
     * @param key        保存的key
     * @param jsonArray  保存的JSONArray数据
     * @param saveTime   保存的时间
     */
    public void putJsonArray(String key, JSONArray jsonArray, int saveTime) {
        aCache.put(key, jsonArray, saveTime);
    }

    /**
     * 保存int数据到 缓存中
     *
     * @param key        保存的key
     * @param intValue   保存的int数据
     */
    public void putInt(String key, int intValue) {
        // Stored as decimal text, e.g. 42 becomes "42"; read back with getAsInt.
        putString(key, String.valueOf(intValue));
    }

    /**
     * 保存 Boolean数据到 缓存中
     *
     * @param key        保存的key
     * @param boolValue  保存的boolean数据
     */
    public void putBoolean(String key, boolean boolValue) {
        // Stored as 1 or 0; getAsBoolean maps only 1 to true.
        putInt(key, boolValue ? 1 : 0);
    }

    public String getAsString(String key) {
        return aCache.getAsString(key);
    }

    public Object getAsObject(String key) {
        return aCache.getAsObject(key);
    }

    public JSONObject getAsJsonObj(String key) {
        return aCache.getAsJSONObject(key);
    }

    public JSONArray getAsJsonArray(String key) {
        return aCache.getAsJSONArray(key);
    }

    /**
     * Integer.parseInt throws NumberFormatException when the stored string is null or not a
     * decimal integer.
     */
    public Integer getAsInt(String key) {
        return Integer.parseInt(getAsString(key));
    }

    /**
     * Any stored number other than 1, e.g. 2 or -1, reads as false.
     */
    public Boolean getAsBoolean(String key) {
        int intValue = getAsInt(key);
        return intValue == 1;
    }

    /**
     * Removes the disk entry only; a copy in memory stays until clearMemory is called.
     */
    public void clear(String key) {
        aCache.remove(key);
    }

    public void clearMemory(String key) {
        memoryCache.clear(key);
    }

    /**
     * Disk only; memory is cleared separately by clearMemorCache.
     */
    public void clearAll() {
        aCache.clear();
    }

    public void clearMemorCache() {
        memoryCache.clear();
    }
}
