package com.nornezo.sdk.models.catalog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 专题
 */
public class Topic implements Serializable {
	private static final long serialVersionUID = 1L;
	public String topicCode;
	public String topicName;
	public List<TopicItem> topicItems;

	public List<TopicItem> getTopicItems() {
		return topicItems == null ? new ArrayList<TopicItem>() : topicItems;
	}
}
