/*
 * Serializable home-page section; contentList starts as an empty list, so a section built without
 * content iterates as empty instead of null.
 */
package com.velbeno.alpha.ningxia.model;

import com.nornezo.sdk.models.catalog.Content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页一个版块: type 为展示类型(showType), advContent 为版块广告, contentList 为版块内容
 */
public class HomeDO implements Serializable {
	private static final long serialVersionUID = 1L;
	public int type;
	public Content advContent;
	public List<Content> contentList = new ArrayList<Content>();
}
