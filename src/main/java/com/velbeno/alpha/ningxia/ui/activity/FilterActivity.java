/*
 * Pages through a category's programs filtered by area and sort order, with both choices drawn as
 * rows of tappable labels. A change of choice, a pull to refresh or the first open calls refresh,
 * which leads to page 1 and a call to requestFilter. Scrolling to the end raises the page and
 * requests again. Replies arrive as message 2001 in handleMessage, which appends them, updates the
 * has-more flag and rolls the page back on failure.
 */
package com.velbeno.alpha.ningxia.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.model.CategoryDO;
import com.velbeno.alpha.ningxia.panel.PanelManage;
import com.velbeno.alpha.ningxia.ui.components.TopView;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.BaseRecyclerViewAdapter;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.PullRecyclerView;
import com.velbeno.alpha.ningxia.utils.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.sdk.https.OkHttpHelper;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.ContentResponse;
import com.nornezo.sdk.models.catalog.ImageFile;
import com.nornezo.sdk.req.RequestParserXml;
import com.nornezo.sdk.req.RequestUrlAndCmd;
import com.nornezo.sdk.utils.ParseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选页面：分类(category)下按地区(mArea)和排序(mFilter)查询节目
 */
public class FilterActivity extends RootActivity {
	@ViewInject(R.id.topView)
	TopView topView;
	@ViewInject(R.id.area_layout)
	LinearLayout area_layout;
	@ViewInject(R.id.order_layout)
	LinearLayout order_layout;
	@ViewInject(R.id.pullrecyclerview)
	PullRecyclerView pullrecyclerview;

	private static final int PAGE_SIZE = 15;
	private CategoryDO category;
	/** 地区，空为全部 */
	private String mArea = "";
	/** 排序 */
	private String mFilter = "";
	private int page = 1;
	private ArrayList<Content> mData = new ArrayList<Content>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		ViewUtils.inject(this);
		// The extras must hold a category; mArea and mFilter are optional and default to empty.
		Bundle bd = getIntent().getExtras();
		category = (CategoryDO) bd.getSerializable("category");
		if (bd.containsKey("mArea")) {
			mArea = bd.getString("mArea");
		}
		if (bd.containsKey("mFilter")) {
			mFilter = bd.getString("mFilter");
		}
		topView.setCenterText(category.name + getString(R.string.filter_title));
		topView.setLeftClickListener(new TopView.OnLeftClickListener() {
			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		addChoices(area_layout, getResources().getStringArray(R.array.filter_areas), true);
		addChoices(order_layout, getResources().getStringArray(R.array.filter_orders), false);
		// Three columns per row.
		pullrecyclerview.setLayoutManager(new GridLayoutManager(this, 3));
		pullrecyclerview.setRecyclerViewAdapter(new BaseRecyclerViewAdapter<Content>(mData, new BaseRecyclerViewAdapter.OnItemClick<Content>() {
			@Override
			public void onItemClick(View v, int position, Content item) {
				Bundle bundle = new Bundle();
				bundle.putString("parent_code", category.cid);
				bundle.putString("position", "1");
				bundle.putSerializable("content", item);
				PanelManage.getInstance().PushView(4, bundle);
			}
		}, R.layout.item_img_vertical) {
			@Override
			public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder, int position) {
				Content model = mData.get(position);
				SimpleDraweeView img_ico = viewHolder.get(R.id.img_ico);
				TextView tv_name = viewHolder.get(R.id.tv_name);
				tv_name.setText(model.name);
				// No image is set when no image file matches.
				ImageFile imageFile = Tools.getImageUrl(model.getImageFiles(), "2", "3", "1");
				if (imageFile != null)
					img_ico.setImageURI(Uri.parse(imageFile.url));
				ArrayList<Integer> mIds = new ArrayList<Integer>();
				mIds.add(R.id.img_ico);
				return mIds;
			}
		});
		pullrecyclerview.setOnRequestRefresh(new PullRecyclerView.OnRequestRefresh() {
			@Override
			public void onRequestRefresh() {
				// Refresh always restarts from page 1, and handleMessage then clears the old rows.
				page = 1;
				requestFilter();
			}
		});
		pullrecyclerview.setOnRequestMore(new PullRecyclerView.OnRequestMore() {
			@Override
			public void onRequestMore() {
				// The page is raised before the request, and a failed load steps it back.
				page = page + 1;
				requestFilter();
			}
		});
		pullrecyclerview.refresh();
	}

	/**
	 * 一行筛选项，点击后按新条件重新查询；"全部"表示不限
	 */
	private void addChoices(LinearLayout layout, String[] names, final boolean isArea) {
		for (final String name : names) {
			TextView tv = new TextView(this);
			tv.setText(name);
			tv.setPadding(20, 16, 20, 16);
			tv.setTextColor(getResources().getColorStateList(R.color.tab_text_selector));
			// A label starts selected when it equals the current value; in the area row the first
			// label (全部) is also selected while mArea is empty. The order row has no such default.
			tv.setSelected(name.equals(isArea ? mArea : mFilter) || (isArea && mArea.isEmpty() && name.equals(names[0])));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LinearLayout parent = (LinearLayout) v.getParent();
					for (int i = 0; i < parent.getChildCount(); i++) {
						// Keeps one selected label per row by comparing each child with the
						// clicked view.
						parent.getChildAt(i).setSelected(parent.getChildAt(i) == v);
					}
					if (isArea) {
						// The first area label means no area limit and is stored as an empty
						// string.
						mArea = name.equals(getResources().getStringArray(R.array.filter_areas)[0]) ? "" : name;
					} else {
						mFilter = name;
					}
					pullrecyclerview.refresh();
				}
			});
			layout.addView(tv);
		}
	}

	private void requestFilter() {
		// Only the area, order, page and page size vary; the other arguments are passed empty.
		String request = RequestParserXml.requestRelativeContent(category.cid, mArea, "", mFilter, "", "",
				String.valueOf(page), String.valueOf(PAGE_SIZE));
		// Tag 2001 pairs this request with the branch in handleMessage.
		addRequestCall(2001, OkHttpHelper.doPost(this, handler, RequestUrlAndCmd.INTERFACE_URL, request, 2001));
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (super.handleMessage(msg) && msg.what == 2001) {
			try {
				if (!isResultSuccess(msg.arg1)) {
					// Failures are thrown so that every error path ends in the same catch, which
					// rolls back the page and shows the message.
					throw new Exception("网络请求超时");
				}
				ContentResponse response = ParseUtil.XmlToBean(msg.obj.toString(), ContentResponse.class);
				List<Content> contents = response.getContents();
				if (page == 1) {
					// Clearing before the empty check lets a refresh that finds nothing empty the
					// grid.
					mData.clear();
				}
				if (contents.isEmpty()) {
					throw new Exception("暂无数据");
				}
				mData.addAll(contents);
				// More pages remain while fewer rows are loaded than the reported total: with 40
				// items and 15 per page, 30 rows after page 2 keep it true, and 40 rows after page
				// 3 turn it off.
				pullrecyclerview.getBaseRecyclerViewAdapter().setHasMore(mData.size() < response.contents.items);
				pullrecyclerview.getBaseRecyclerViewAdapter().notifyDataSetChanged();
				pullrecyclerview.requestComplete();
			} catch (Exception e) {
				if (page != 1) {
					// The page number returns to the last page that loaded, so the next scroll
					// asks for the failed page again.
					page--;
				}
				pullrecyclerview.getBaseRecyclerViewAdapter().notifyDataSetChanged();
				pullrecyclerview.requestFailure(R.drawable.empty_data, e.getMessage());
			}
		}
		return false;
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public int getPanelID() {
		return 3;
	}
}
