/*
 * Topic panel. It reads the Content passed in the intent under "content", titles itself with that
 * content's name, and posts one topic request built from its folder code, code and name. When the
 * reply arrives, handleMessage parses it into a list of Topic and rebuilds layout_topics with one
 * view per topic, in reply order.
 */
package com.velbeno.alpha.ningxia.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.sdk.https.OkHttpHelper;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.Topic;
import com.nornezo.sdk.models.catalog.TopicResponse;
import com.nornezo.sdk.req.RequestParserXml;
import com.nornezo.sdk.req.RequestUrlAndCmd;
import com.nornezo.sdk.req.ResponseResult;
import com.nornezo.sdk.utils.ParseUtil;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.panel.PanelManage;
import com.velbeno.alpha.ningxia.ui.components.TopView;
import com.velbeno.alpha.ningxia.ui.components.TopicHorizontalViewPro;
import com.velbeno.alpha.ningxia.ui.components.TopicVerticalView;
import com.velbeno.alpha.ningxia.utils.ShowMessage;

import java.util.List;

/**
 * 专题页面: 播放页收到类型为"专题"的内容(extra content)时打开. 第一个专题以网格显示(更多翻页),
 * 其余专题各以带名称的横向列表显示(滑动加载)
 */
public class TopicActivity extends RootActivity {
	private static final int REQUEST_TOPIC = 1;

	@ViewInject(R.id.topView)
	TopView topView;
	@ViewInject(R.id.layout_topics)
	LinearLayout layout_topics;

	private Content content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);
		ViewUtils.inject(this);
		// The intent must carry a Content; its name, folder_code and code feed both the title and
		// the request below.
		content = (Content) getIntent().getSerializableExtra("content");
		topView.setCenterText(content.name);
		topView.setLeftClickListener(new TopView.OnLeftClickListener() {
			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		OkHttpHelper.getInstance();
		// Registered under REQUEST_TOPIC; the reply reaches handleMessage through the activity's
		// handler.
		addRequestCall(REQUEST_TOPIC, OkHttpHelper.doPost(this, handler, RequestUrlAndCmd.INTERFACE_URL,
				RequestParserXml.requestTopicContent(content.folder_code, content.code, content.name, "1", "1"), REQUEST_TOPIC));
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public int getPanelID() {
		return 19;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Acts only when RootActivity's handleMessage returns true.
		if (super.handleMessage(msg)) {
			switch (ResponseResult.valueOf(msg.arg1)) {
				case NOTNEWWORK:
					ShowMessage.TostMsg("网络访问失败");
					break;
				case FAILURE:
					ShowMessage.TostMsg("数据请求失败");
					break;
				case SUCCESS:
					try {
						List<Topic> topics = ParseUtil.XmlToBean(msg.obj.toString(), TopicResponse.class).getContents();
						// Old topic views are removed before adding, so a later reply replaces the
						// page instead of appending to it.
						layout_topics.removeAllViews();
						for (int i = 0; i < topics.size(); i++) {
							if (i == 0) {
								// The last flag says whether more topics follow: with three topics
								// the first view gets true, and with one it gets false.
								layout_topics.addView(new TopicVerticalView(this, content.folder_code, topics.get(i), topics.size() > 1));
							} else {
								// Every later topic gets a fixed true flag.
								layout_topics.addView(new TopicHorizontalViewPro(this, content.folder_code, topics.get(i), true));
							}
						}
					} catch (Exception e) {
						ShowMessage.TostMsg("数据请求失败");
					}
					break;
			}
		}
		return true;
	}
}
