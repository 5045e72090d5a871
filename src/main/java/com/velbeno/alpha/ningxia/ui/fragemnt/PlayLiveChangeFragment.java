/*
 * Channel switcher shown over the player; it reuses the live page's channel list, then retitles it
 * and hides the program line after each redraw.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.view.View;

import com.nornezo.sdk.models.catalog.Content;

/**
 * 播放器上的换台列表: 同目录的频道, 点击换台
 */
public class PlayLiveChangeFragment extends PlayDetailLiveFragtment {

	public static PlayLiveChangeFragment newInstance(Content content, String parent_code) {
		PlayLiveChangeFragment fragment = new PlayLiveChangeFragment();
		fragment.setArguments(args(content, parent_code));
		return fragment;
	}

	@Override
	protected void initView() {
		// super runs first because it writes the channel name into tv_name each time.
		super.initView();
		if (tv_name != null) {
			tv_name.setText("换台");
			tv_desc.setVisibility(View.GONE);
		}
	}
}
