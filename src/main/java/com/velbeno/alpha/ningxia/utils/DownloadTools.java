/*
 * Holds the shared download list and directory and keeps one task going at a time: startNext does
 * nothing while any task reports isRunning, and otherwise resumes the first task in list order
 * whose mPause is not 1.
 */
package com.velbeno.alpha.ningxia.utils;

import com.velbeno.alpha.ningxia.model.Download;
import com.velbeno.alpha.ningxia.sys.MyApplication;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载队列: downloads 为未完成的下载任务, 同一时间只下载一个
 */
public class DownloadTools {
	/** 下载目录, 每个任务的文件放在 baseUrl + 编码 目录下 */
	public static String baseUrl = (MyApplication.context == null ? new File("download")
			: new File(MyApplication.context.getFilesDir(), "download")).getAbsolutePath() + "/";
	/**
	 * CopyOnWriteArrayList lets these loops iterate a snapshot while tasks are added or removed.
	 */
	public static List<Download> downloads = new CopyOnWriteArrayList<Download>();

	/** 正在下载的任务, 没有返回 null */
	public static Download getCurDownload() {
		for (Download d : downloads) {
			if (d.isRunning())
				return d;
		}
		return null;
	}

	/** 当前任务结束后开始下一个未被用户暂停的任务 */
	public static void startNext() {
		if (getCurDownload() != null)
			return;
		for (Download d : downloads) {
			if (d.mPause != 1) {
				d.resumeDownloading();
				return;
			}
		}
	}
}
