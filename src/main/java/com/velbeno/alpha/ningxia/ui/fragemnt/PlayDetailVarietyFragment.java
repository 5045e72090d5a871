/*
 * Factory for the column page; it passes the current issue so the inherited page lists issues,
 * laid out by the detail's type.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import com.nornezo.sdk.models.catalog.ContentDetail;

/**
 * 专栏简介与选期
 */
public class PlayDetailVarietyFragment extends PlayDetailContentFragment {

	public static PlayDetailVarietyFragment newInstance(ContentDetail contentDetail, String curSeries, boolean isOrder, String parent_code) {
		PlayDetailVarietyFragment fragment = new PlayDetailVarietyFragment();
		fragment.setArguments(args(contentDetail, curSeries, isOrder, parent_code));
		return fragment;
	}
}
