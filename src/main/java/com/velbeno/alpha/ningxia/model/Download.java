/*
 * One offline download job that is both a database record and a Runnable. The first constructor or
 * resumeDownloading starts a thread whose run fetches segments in order from the saved progress,
 * rewrites the local playlist after each and saves the record with a DownLoadEvent. isPause is the
 * stop signal, checked between segments; cancel sets it and stops later saves. On success the job
 * removes itself from DownloadTools.downloads, and both success and failure end with
 * DownloadTools.startNext. parseStringFromUrl is the separate step that produces the segment list
 * the constructor takes.
 */
package com.velbeno.alpha.ningxia.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lidroid.xutils.exception.DbException;
import com.nornezo.sdk.https.OkHttpHelper;
import com.velbeno.alpha.ningxia.eventbus.DownLoadEvent;
import com.velbeno.alpha.ningxia.sys.MyApplication;
import com.velbeno.alpha.ningxia.utils.DataBaseHelper;
import com.velbeno.alpha.ningxia.utils.DownloadTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 一个离线下载任务: 依次下载分片到 localUrl 目录, 并生成本地播放列表 localUrl + ".m3u8".
 * 进度保存在数据库的 DownloadingDO 中, 状态变化以 DownLoadEvent 通知.
 */
public class Download implements Runnable {
	/** true 时下载线程停止(暂停或未开始) */
	public volatile boolean isPause = true;
	/** 0 下载中/可续传, 1 用户暂停(不自动续传), 2 排队等待 */
	public int mPause;
	/**
	 * The persisted record; its progress is also the index of the next segment to fetch, so a
	 * resumed job continues where it stopped.
	 */
	private final DownloadingDO item;
	private final List<String> tsUrls;
	/**
	 * Current worker, kept so resumeDownloading starts a new thread only when none is alive.
	 */
	private Thread thread;
	/** 任务已删除, 不再写记录 */
	private boolean cancelled;

	/**
	 * @param localUrl   本地目录(DownloadTools.baseUrl + 编码)
	 * @param url        节目的播放地址(记录用)
	 * @param tsUrls     要下载的分片地址(parseStringFromUrl 的结果)
	 * @param parentCode 所属节目编码
	 * @param id         节目(剧集)编码
	 * @param state      0 立即下载, 2 排队等待
	 * @param process    状态文字, 空则按 state 设定
	 * @param name       名称
	 * @param pic        图片地址
	 * @param episode    集数
	 */
	public Download(String localUrl, String url, List<String> tsUrls, String parentCode, String id, int state,
			String process, String name, String pic, String episode) {
		item = new DownloadingDO();
		item.localUrl = localUrl;
		item.url = url;
		item.tsUrls = TextUtils.join("\n", tsUrls);
		item.parentCode = parentCode;
		item.cid = id;
		item.name = name;
		item.pic = pic;
		item.episode = episode;
		// total is the segment count, e.g. 120 addresses give total 120, and progress counts up to
		// it.
		item.total = tsUrls.size();
		item.mPause = mPause = state;
		// An empty or null process text is replaced by the running text for state 0 and the
		// waiting text for any other state.
		item.process = TextUtils.isEmpty(process) ? (state == 0 ? "正在下载" : "等待下载") : process;
		this.tsUrls = new ArrayList<String>(tsUrls);
		// Only state 0 clears the pause flag; 2 or any other value leaves the job paused until
		// resumed.
		isPause = state != 0;
		// Saved with flag 1 before any fetch, so the record exists and listeners refresh even for
		// queued jobs.
		save(1);
		if (state == 0) {
			// 调用方把任务加入 DownloadTools.downloads 之后再开始
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// Checked again when the post runs, so a pause or cancel issued in between
					// keeps the thread from starting.
					if (!isPause)
						resumeDownloading();
				}
			});
		}
	}

	/** 从数据库记录恢复(不自动开始) */
	public Download(DownloadingDO item) {
		this.item = item;
		// Empty tsUrls gives an empty list, so a resumed run writes a finished playlist at once
		// and marks the job complete.
		this.tsUrls = TextUtils.isEmpty(item.tsUrls) ? new ArrayList<String>()
				: new ArrayList<String>(Arrays.asList(item.tsUrls.split("\n")));
		// isPause keeps its initial true, so the job waits for resumeDownloading whatever mPause
		// says.
		mPause = item.mPause;
	}

	public String getId() {
		return item.cid;
	}

	/** 正在下载或即将开始 */
	public boolean isRunning() {
		// An unpaused job with no thread yet counts as running, e.g. right after construction with
		// state 0, before the posted start runs.
		return !isPause && (thread == null || thread.isAlive());
	}

	/**
	 * A thread still alive after a quick pause and resume is reused, since it only checks isPause
	 * between segments and simply carries on.
	 */
	public synchronized void resumeDownloading() {
		isPause = false;
		item.mPause = mPause = 0;
		item.process = "正在下载";
		save(1);
		if (thread == null || !thread.isAlive()) {
			thread = new Thread(this, "download-" + item.cid);
			thread.start();
		}
	}

	/**
	 * Takes effect at the next segment boundary; the segment being fetched still completes and is
	 * saved.
	 */
	public synchronized void pauseDownloading() {
		isPause = true;
		item.mPause = mPause = 1;
		item.process = "暂停下载";
		save(1);
	}

	/** 删除任务: 停止下载, 此后不再写数据库记录 */
	public synchronized void cancel() {
		// Neither files nor the record are deleted here; the worker stops and save goes silent.
		isPause = true;
		cancelled = true;
	}

	@Override
	public void run() {
		File dir = new File(item.localUrl);
		dir.mkdirs();
		try {
			// Starts at the saved progress, e.g. progress 37 of 120 resumes with segment 37,
			// written as 37.ts.
			for (int i = item.progress; i < tsUrls.size(); i++) {
				if (isPause)
					return;
				fetch(tsUrls.get(i), new File(dir, i + ".ts"));
				item.progress = i + 1;
				// Rewritten after every segment without an end tag, so the playlist always lists
				// exactly the fetched segments.
				writePlaylist(dir, false);
				save(0);
			}
			writePlaylist(dir, true);
			// Completion sets isPause so isRunning reports false, resets mPause to 0 and leaves
			// the active list before the final save posts flag 2.
			isPause = true;
			item.mPause = mPause = 0;
			item.process = "下载已完成";
			DownloadTools.downloads.remove(this);
			save(2);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including an HTTP error or a failed rename, leaves the job paused with
			// mPause 1 and posts flag 3.
			isPause = true;
			item.mPause = mPause = 1;
			item.process = "下载失败";
			save(3);
		}
		// Reached after completion or failure, but not after a pause, whose return exits inside
		// the loop.
		DownloadTools.startNext();
	}

	/** 保存记录并通知 */
	private synchronized void save(int flag) {
		// After cancel nothing reaches the database or EventBus.
		if (cancelled)
			return;
		try {
			DataBaseHelper.getInstance(MyApplication.context).saveOrUpdate(item);
		} catch (DbException e) {
			// Database errors are only printed; the event is still posted.
			e.printStackTrace();
		}
		EventBus.getDefault().post(new DownLoadEvent(flag, item.cid));
	}

	/** 本地播放列表, 分片路径相对于列表文件 */
	private void writePlaylist(File dir, boolean end) throws IOException {
		// The whole file is rewritten each call with a fixed 10 second duration per entry, e.g.
		// progress 3 lists 0.ts, 1.ts and 2.ts under the directory name.
		Writer w = new OutputStreamWriter(new FileOutputStream(item.localUrl + ".m3u8"), "UTF-8");
		try {
			w.write("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
			for (int i = 0; i < item.progress; i++) {
				w.write("#EXTINF:10,\n" + dir.getName() + "/" + i + ".ts\n");
			}
			if (end)
				w.write("#EXT-X-ENDLIST\n");
		} finally {
			w.close();
		}
	}

	/** 打开地址(经请求库的地址设置) */
	public static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(OkHttpHelper.localUrl(url)).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		// getResponseCode performs the request, so a non-2xx status throws here and callers only
		// get a response that succeeded.
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " " + url);
		}
		return conn;
	}

	/** 先写临时文件, 完整后改名, 暂停时不留半个分片 */
	private static void fetch(String url, File file) throws IOException {
		HttpURLConnection conn = open(url);
		// Writes to the name plus .tmp, so an interrupted fetch leaves only the temp file, which
		// the next attempt overwrites.
		File tmp = new File(file.getPath() + ".tmp");
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(tmp);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
		// A failed rename becomes an IOException, which run treats as a failed download.
		if (!tmp.renameTo(file))
			throw new IOException("rename " + tmp);
	}

	/**
	 * 后台解析播放地址: m3u8 列表解析为分片地址(多码率列表取第一个), 其它地址本身即为一个文件.
	 * 结果以 what 9999 发给 handler, obj 为 {"originalUrl": 分片地址列表, "contentCode": 编码}, 失败时列表为空
	 */
	public static void parseStringFromUrl(final String url, final List<String> tsUrls, final Handler handler,
			final String contentCode) {
		// Runs on a new thread; the caller's list is filled in place and is the same object sent
		// in the message, which the handler delivers on its own looper.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					parse(url, tsUrls, 0);
				} catch (Exception e) {
					e.printStackTrace();
					// On any error the list is emptied, so entries gathered before the failure are
					// not sent.
					tsUrls.clear();
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("originalUrl", tsUrls);
				map.put("contentCode", contentCode);
				handler.obtainMessage(9999, map).sendToTarget();
			}
		}).start();
	}

	/**
	 * The reply counts as a playlist when its content type contains mpegurl or its path ends in
	 * .m3u8; otherwise the address itself is the single file. depth allows three nested variant
	 * lists below the first.
	 */
	private static void parse(String url, List<String> out, int depth) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			String type = String.valueOf(conn.getContentType()).toLowerCase();
			if (!type.contains("mpegurl") && !new URL(url).getPath().toLowerCase().endsWith(".m3u8")) {
				out.add(url);
				return;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			boolean variant = false;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// After a STREAM-INF tag the next address line is a variant; the first one is
				// followed and the break skips the rest of this list.
				if (line.startsWith("#EXT-X-STREAM-INF")) {
					variant = true;
				} else if (line.length() > 0 && !line.startsWith("#")) {
					// Relative lines resolve against the playlist address, e.g. a line seg1.ts
					// lands in the playlist's own directory.
					String u = new URL(new URL(url), line).toString();
					if (variant && depth < 3) {
						parse(u, out, depth + 1);
						break;
					}
					// At depth 3 a variant address is added as a plain entry instead of being
					// followed.
					out.add(u);
				}
			}
			reader.close();
		} finally {
			conn.disconnect();
		}
	}
}
