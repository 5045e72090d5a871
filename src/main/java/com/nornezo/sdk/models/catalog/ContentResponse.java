package com.nornezo.sdk.models.catalog;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容列表应答(热点关联查询、内容检索)
 */
public class ContentResponse {
	public Contents contents;

	public List<Content> getContents() {
		return contents == null || contents.content == null ? new ArrayList<Content>() : contents.content;
	}
}
