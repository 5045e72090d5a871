/*
 * Play sources, each with a fixed int code so the source can be passed as a number.
 */
package com.velbeno.alpha.ningxia.model.enums;

/**
 * 播放来源: 离线下载、电影(默认)、直播、风尚购物、电视剧、综艺、短视频
 */
public enum PlayFrom {
	Load(0), Move(1), Live(2), Fashion(3), Series(4), Variety(5), ShortVideo(6);

	private final int value;

	PlayFrom(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	/** 未知的值按电影处理 */
	public static PlayFrom valueOf(int v) {
		// Linear search over the codes, e.g. 4 gives Series and 9 gives Move.
		for (PlayFrom f : values()) {
			if (f.value == v)
				return f;
		}
		return Move;
	}
}
