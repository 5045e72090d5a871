/*
 * Factory for the shopping description page, which reuses the on-demand layout with no current
 * episode, so only the text appears.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import com.nornezo.sdk.models.catalog.ContentDetail;

/**
 * 风尚购物简介
 */
public class PlayDetailFashionFragment extends PlayDetailContentFragment {

	public static PlayDetailFashionFragment newInstance(ContentDetail contentDetail, boolean isOrder, String parent_code) {
		PlayDetailFashionFragment fragment = new PlayDetailFashionFragment();
		fragment.setArguments(args(contentDetail, null, isOrder, parent_code));
		return fragment;
	}
}
