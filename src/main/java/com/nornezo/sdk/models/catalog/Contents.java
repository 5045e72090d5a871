package com.nornezo.sdk.models.catalog;

import java.util.List;

/**
 * 内容列表. items 为服务端总条数(分页用), content 为本页内容
 */
public class Contents {
	public int items;
	public List<Content> content;
}
