/*
 * Web panel. It shows the page at the url extra under a title from the name extra, with JavaScript
 * on; the plain WebViewClient keeps followed links inside this WebView. Back steps through the
 * page history before the key is left to the panel.
 */
package com.velbeno.alpha.ningxia.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.panel.PanelManage;
import com.velbeno.alpha.ningxia.ui.components.TopView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 活动页面：显示活动网页(url)，标题为活动名称(name)
 */
public class WebViewActivity extends RootActivity {
	@ViewInject(R.id.topView)
	TopView topView;
	@ViewInject(R.id.webview)
	WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		ViewUtils.inject(this);
		topView.setCenterText(getIntent().getStringExtra("name"));
		topView.setLeftClickListener(new TopView.OnLeftClickListener() {
			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		// Without a url extra nothing is loaded and the page stays blank.
		if (url != null) {
			webview.loadUrl(url);
		}
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		// 网页可后退时先后退
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		// On the first page, or for any other key, false leaves the key unconsumed.
		return false;
	}

	@Override
	public int getPanelID() {
		return 21;
	}
}
