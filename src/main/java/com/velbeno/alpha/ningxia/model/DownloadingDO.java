package com.velbeno.alpha.ningxia.model;

/**
 * 下载记录(数据库表). localUrl 为本地目录, 播放地址为 localUrl + ".m3u8";
 * tsUrls 为分片地址(换行分隔), progress/total 为已下载/总分片数, mPause 同 {@link Download#mPause}
 */
public class DownloadingDO {
	public int id;
	public String cid;
	public String parentCode;
	public String name;
	public String pic;
	public String episode;
	public String url;
	public String localUrl;
	public String tsUrls;
	public String process = "";
	public int progress;
	public int total;
	public int mPause;

	public String getCid() {
		return cid;
	}

	public String getLocalUrl() {
		return localUrl;
	}
}
