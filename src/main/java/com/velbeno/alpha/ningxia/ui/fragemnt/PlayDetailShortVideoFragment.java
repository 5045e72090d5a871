/*
 * Factory for the news page; the null current episode limits the inherited page to name and
 * description, with no episode list.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import com.nornezo.sdk.models.catalog.ContentDetail;

/**
 * 新闻/资讯简介
 */
public class PlayDetailShortVideoFragment extends PlayDetailContentFragment {

	public static PlayDetailShortVideoFragment newInstance(ContentDetail contentDetail, boolean isOrder, String parent_code) {
		PlayDetailShortVideoFragment fragment = new PlayDetailShortVideoFragment();
		fragment.setArguments(args(contentDetail, null, isOrder, parent_code));
		return fragment;
	}
}
