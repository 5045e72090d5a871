/*
 * Static range tests that sort an integer request code into one home category, each looking only
 * at the code.
 */
package com.nornezo.sdk.req;

/**
 * 首页各分类的请求码区间(见 CategoryTools): 精选 1-99, 电视剧 1xx, 电影 2xx, 综艺 3xx,
 * 动漫 401-410, 财经 411-499, 新闻 5xx, 游戏 6xx, 体育 7xx, VR 9xx
 */
public class RequestCode {

	/**
	 * Zero and negatives match no range, nor do 800-899 or 1000 and up, so every method returns
	 * false for them.
	 */
	public static boolean isOperRequest(int code) {
		return code > 0 && code < 100;
	}

	public static boolean isSeriesRequest(int code) {
		return code >= 100 && code < 200;
	}

	public static boolean isMovieRequest(int code) {
		return code >= 200 && code < 300;
	}

	public static boolean isVarietyRequest(int code) {
		return code >= 300 && code < 400;
	}

	/**
	 * 400 counts as children too, so code 410 is children while 411 falls to isCWRequest.
	 */
	public static boolean isChildrenRequest(int code) {
		return code >= 400 && code <= 410;
	}

	public static boolean isCWRequest(int code) {
		return code > 410 && code < 500;
	}

	public static boolean isNewsRequest(int code) {
		return code >= 500 && code < 600;
	}

	public static boolean isGamesRequest(int code) {
		return code >= 600 && code < 700;
	}

	public static boolean isSportsRequest(int code) {
		return code >= 700 && code < 800;
	}

	public static boolean isVRRequest(int code) {
		return code >= 900 && code < 1000;
	}
}
