/*
 * A null-safe list check and a free-space reading for the download storage.
 */
package com.velbeno.alpha.ningxia.utils;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class Util {

	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/** 下载目录所在存储的剩余空间, 单位 GB, 保留两位小数 */
	public static String getAvailableStore() {
		File dir = new File(DownloadTools.baseUrl);
		// The nearest existing parent is measured, so this works before the directory exists; if
		// none is found the result is 0.00, and 5368709120 bytes give 5.00.
		while (dir != null && !dir.exists()) {
			dir = dir.getParentFile();
		}
		long bytes = dir == null ? 0 : dir.getUsableSpace();
		return String.format(Locale.US, "%.2f", bytes / (1024.0 * 1024 * 1024));
	}
}
