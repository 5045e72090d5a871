/*
 * Factory for the film description page; it passes no current episode, so the inherited page shows
 * only the description.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import com.nornezo.sdk.models.catalog.ContentDetail;

/**
 * 电影简介
 */
public class PlayDetailMoveFragment extends PlayDetailContentFragment {

	public static PlayDetailMoveFragment newInstance(ContentDetail contentDetail, boolean isOrder, String parent_code) {
		PlayDetailMoveFragment fragment = new PlayDetailMoveFragment();
		fragment.setArguments(args(contentDetail, null, isOrder, parent_code));
		return fragment;
	}
}
