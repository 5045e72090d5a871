/*
 * Issue picker for columns; it is the same list as the episode picker under another title.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import com.nornezo.sdk.models.catalog.ContentDetail;

/**
 * 播放器上的选期列表(专栏), 点击回调期数
 */
public class PlayVarietyAnthologyFragment extends PlaySeriesAnthologyFragment {

	public static PlayVarietyAnthologyFragment newInstance(ContentDetail contentDetail, String curSeries, boolean isOrder) {
		PlayVarietyAnthologyFragment fragment = new PlayVarietyAnthologyFragment();
		fragment.setArguments(PlayDetailContentFragment.args(contentDetail, curSeries, isOrder, ""));
		return fragment;
	}

	@Override
	protected String getTitle() {
		return "选期";
	}
}
