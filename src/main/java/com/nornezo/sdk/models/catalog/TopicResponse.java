package com.nornezo.sdk.models.catalog;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题列表应答. items 为专题内容总条数(分页用)
 */
public class TopicResponse {
	public Topics topics;

	public List<Topic> getContents() {
		return topics == null || topics.topic == null ? new ArrayList<Topic>() : topics.topic;
	}

	public int getItems() {
		return topics == null ? 0 : topics.items;
	}

	public static class Topics {
		public int items;
		public List<Topic> topic;
	}
}
