package com.nornezo.sdk.https;

/**
 * 请求体的类型
 */
public class HttpContentType {
	public static final HttpContentType JSON = new HttpContentType("application/json; charset=utf-8");
	public static final HttpContentType XML = new HttpContentType("text/xml; charset=utf-8");

	public final String mediaType;

	private HttpContentType(String mediaType) {
		this.mediaType = mediaType;
	}
}
