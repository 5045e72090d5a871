package com.nornezo.sdk.models.catalog;

import java.io.Serializable;

/**
 * 直播频道. play_url 为直播地址
 */
public class Channel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String code;
	public String name;
	public String play_url;
}
