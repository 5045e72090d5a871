/*
 * Factory for the TV series page; it passes the current episode so the inherited page lists
 * episodes, laid out by the detail's type.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import com.nornezo.sdk.models.catalog.ContentDetail;

/**
 * 电视剧简介与选集
 */
public class PlayDetailSeriesFragtment extends PlayDetailContentFragment {

	public static PlayDetailSeriesFragtment newInstance(ContentDetail contentDetail, String curSeries, boolean isOrder, String parent_code) {
		PlayDetailSeriesFragtment fragment = new PlayDetailSeriesFragtment();
		fragment.setArguments(args(contentDetail, curSeries, isOrder, parent_code));
		return fragment;
	}
}
