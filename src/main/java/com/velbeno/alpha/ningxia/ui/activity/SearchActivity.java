/*
 * Search panel. On creation it requests the hot-word list, and a tap on a hot word or on the
 * search button posts a keyword search. Both requests go through OkHttpHelper.doPost with this
 * activity's handler and are registered by request code, so handleMessage can tell the replies
 * apart by msg.what. Each reply is parsed from XML into one of two backing lists that the grid
 * adapters read by position. A tap on a result pushes panel 4 with that content.
 */
package com.velbeno.alpha.ningxia.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.sdk.https.OkHttpHelper;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.ContentResponse;
import com.nornezo.sdk.models.catalog.HotwordResponse;
import com.nornezo.sdk.models.catalog.ImageFile;
import com.nornezo.sdk.req.RequestParserXml;
import com.nornezo.sdk.req.RequestUrlAndCmd;
import com.nornezo.sdk.req.ResponseResult;
import com.nornezo.sdk.utils.ParseUtil;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.panel.PanelManage;
import com.velbeno.alpha.ningxia.ui.components.TopView;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.BaseRecyclerViewAdapter;
import com.velbeno.alpha.ningxia.utils.ShowMessage;
import com.velbeno.alpha.ningxia.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面: 热门搜索词, 按节目名称搜索, 点击结果进入播放页
 */
public class SearchActivity extends RootActivity {
	/**
	 * Request codes passed to both doPost and addRequestCall; the reply carries the code back in
	 * msg.what, and any code other than REQUEST_HOTWORD is handled as a search result.
	 */
	private static final int REQUEST_HOTWORD = 1;
	private static final int REQUEST_SEARCH = 2;

	@ViewInject(R.id.topView)
	TopView topView;
	@ViewInject(R.id.et_keyword)
	EditText et_keyword;
	@ViewInject(R.id.btn_search)
	TextView btn_search;
	@ViewInject(R.id.rv_hotword)
	RecyclerView rv_hotword;
	@ViewInject(R.id.rv_result)
	RecyclerView rv_result;

	/**
	 * Backing lists shared with the two adapters; they are cleared and refilled in place rather
	 * than replaced, because each adapter was built holding these same list objects.
	 */
	private final List<String> mHotwords = new ArrayList<String>();
	private final List<Content> mResults = new ArrayList<Content>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		ViewUtils.inject(this);
		initView();
		requestHotword();
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		// No keys are consumed here; false reports the key as not handled.
		return false;
	}

	@Override
	public int getPanelID() {
		return 13;
	}

	private void initView() {
		topView.setCenterText("搜索");
		topView.setLeftClickListener(new TopView.OnLeftClickListener() {
			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(et_keyword.getText().toString().trim());
			}
		});

		// Both grids use three columns.
		rv_hotword.setLayoutManager(new GridLayoutManager(this, 3));
		// Tapping a hot word also writes it into the input box, so the box matches the search
		// whose results are shown.
		rv_hotword.setAdapter(new BaseRecyclerViewAdapter<String>(mHotwords, new BaseRecyclerViewAdapter.OnItemClick<String>() {
			@Override
			public void onItemClick(View v, int position, String item) {
				et_keyword.setText(item);
				search(item);
			}
		}, R.layout.item_hotword) {
			@Override
			public ArrayList<Integer> bindDataToView(VH viewHolder, int position) {
				((TextView) viewHolder.get(R.id.tv_name)).setText(mHotwords.get(position));
				ArrayList<Integer> ids = new ArrayList<Integer>();
				ids.add(R.id.tv_name);
				return ids;
			}
		});

		rv_result.setLayoutManager(new GridLayoutManager(this, 3));
		rv_result.setAdapter(new BaseRecyclerViewAdapter<Content>(mResults, new BaseRecyclerViewAdapter.OnItemClick<Content>() {
			@Override
			public void onItemClick(View v, int position, Content item) {
				Bundle bd = new Bundle();
				// The bundle carries the content's folder code, the content itself and a fixed
				// position string of "1".
				bd.putString("parent_code", item.folder_code);
				bd.putString("position", "1");
				bd.putSerializable("content", item);
				PanelManage.getInstance().PushView(4, bd);
			}
		}, R.layout.item_img_vertical) {
			@Override
			public ArrayList<Integer> bindDataToView(VH viewHolder, int position) {
				Content item = mResults.get(position);
				((TextView) viewHolder.get(R.id.tv_name)).setText(item.name);
				ImageFile imageFile = Tools.getImageUrl(item.getImageFiles(), "2", "3", "1");
				// Only a non-null ImageFile sets a poster URI; the name is set in every case.
				if (imageFile != null) {
					((SimpleDraweeView) viewHolder.get(R.id.img_ico)).setImageURI(Uri.parse(imageFile.url));
				}
				ArrayList<Integer> ids = new ArrayList<Integer>();
				ids.add(R.id.img_ico);
				ids.add(R.id.tv_name);
				return ids;
			}
		});
	}

	private void requestHotword() {
		OkHttpHelper.getInstance();
		addRequestCall(REQUEST_HOTWORD, OkHttpHelper.doPost(this, handler, RequestUrlAndCmd.INTERFACE_URL,
				RequestParserXml.requestHotword("12"), REQUEST_HOTWORD));
	}

	/** 关键词为空时不搜索; 类型为空即全部类型 */
	private void search(String keyword) {
		// Stops with a toast and sends nothing when the keyword is empty; the button trims first,
		// so a keyword of "   " becomes "" and ends here.
		if (TextUtils.isEmpty(keyword)) {
			ShowMessage.TostMsg("请输入搜索内容");
			return;
		}
		OkHttpHelper.getInstance();
		addRequestCall(REQUEST_SEARCH, OkHttpHelper.doPost(this, handler, RequestUrlAndCmd.INTERFACE_URL,
				RequestParserXml.requestSearch(keyword, "", "1", "30"), REQUEST_SEARCH));
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Acts only when RootActivity's handleMessage returns true; either way the message is
		// reported as handled.
		if (super.handleMessage(msg)) {
			switch (ResponseResult.valueOf(msg.arg1)) {
				case NOTNEWWORK:
					ShowMessage.TostMsg("网络访问失败");
					break;
				case FAILURE:
					ShowMessage.TostMsg("数据请求失败");
					break;
				case SUCCESS:
					// Any exception while reading or parsing the reply is caught below and shown
					// with the same toast as a FAILURE reply.
					try {
						String result = msg.obj.toString();
						if (msg.what == REQUEST_HOTWORD) {
							mHotwords.clear();
							mHotwords.addAll(ParseUtil.XmlToBean(result, HotwordResponse.class).getHotwords());
							rv_hotword.getAdapter().notifyDataSetChanged();
						} else {
							// 无结果时列表为空
							mResults.clear();
							mResults.addAll(ParseUtil.XmlToBean(result, ContentResponse.class).getContents());
							rv_result.getAdapter().notifyDataSetChanged();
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
