/*
 * Hosts PlayDownLoadFragment as the whole content of panel 6. It builds the fragment from the
 * intent extras contentDetail, curSeries, folder_code and folder_name.
 */
package com.velbeno.alpha.ningxia.ui.wasuplayer;

import android.os.Bundle;
import android.view.KeyEvent;

import com.nornezo.sdk.models.catalog.ContentDetail;
import com.velbeno.alpha.ningxia.ui.activity.RootFragmentActivity;
import com.velbeno.alpha.ningxia.ui.fragemnt.PlayDownLoadFragment;

/**
 * 竖屏播放时的剧集下载页(面板 6): 显示 PlayDownLoadFragment
 */
public class PlayDownLoadActivity extends RootFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bd = getIntent().getExtras();
		// Only on first creation, because after recreation the fragment manager restores the
		// fragment and a second replace would be redundant; without extras the screen stays empty.
		if (savedInstanceState == null && bd != null) {
			PlayDownLoadFragment fragment = PlayDownLoadFragment.newInstance((ContentDetail) bd.getSerializable("contentDetail"),
					bd.getString("curSeries"), bd.getString("folder_code"), bd.getString("folder_name"));
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
		}
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public int getPanelID() {
		return 6;
	}
}
