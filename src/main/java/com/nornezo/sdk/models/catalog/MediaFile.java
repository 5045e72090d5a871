package com.nornezo.sdk.models.catalog;

import java.io.Serializable;

/**
 * 媒体文件. definition 清晰度(如 "标清"、"高清"), bitrate 码率, url 播放地址
 */
public class MediaFile implements Serializable {
	private static final long serialVersionUID = 1L;
	public String code;
	public String definition;
	public String bitrate;
	public String format;
	public String url;
}
