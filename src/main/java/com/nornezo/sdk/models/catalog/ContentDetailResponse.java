package com.nornezo.sdk.models.catalog;

/**
 * 内容查询应答
 */
public class ContentDetailResponse {
	public ContentDetail content;

	public ContentDetail getContentDetail() {
		return content;
	}
}
