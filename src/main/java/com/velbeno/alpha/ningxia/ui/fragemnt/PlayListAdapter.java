/*
 * One-line text list used for episodes, channels and schedules. Each row shows getText and is
 * selected when getKey equals current. The static helpers give a RecyclerView the right layout
 * manager and an anonymous subclass for episodes or channels. requestChannels builds the folder
 * query whose reply the live page parses. To move the selection, callers set current and call
 * notifyDataSetChanged.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nornezo.okhttp.request.RequestCall;
import com.nornezo.sdk.https.OkHttpHelper;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.ContentDetail;
import com.nornezo.sdk.models.catalog.SeriesItem;
import com.nornezo.sdk.req.RequestParserXml;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.ui.components.listener.OnChannelItemListener;
import com.velbeno.alpha.ningxia.ui.components.listener.OnSeriseItemListener;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.BaseRecyclerViewAdapter;
import com.velbeno.alpha.ningxia.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放页的文字列表(选集、频道、节目单): 每项一行文字(layout_series_view), 当前项选中
 */
abstract class PlayListAdapter<T> extends BaseRecyclerViewAdapter<T> {

	/**
	 * Rows are read from the same list object the caller passes, so a list refilled in place shows
	 * its new rows after a notify.
	 */
	private final List<T> data;
	/** 当前项的 key */
	String current;

	PlayListAdapter(List<T> data, String current, OnItemClick<T> click) {
		super(data, click, R.layout.layout_series_view);
		this.data = data;
		this.current = current;
	}

	abstract String getKey(T item);

	abstract String getText(T item);

	@Override
	public ArrayList<Integer> bindDataToView(VH viewHolder, int position) {
		T item = data.get(position);
		TextView text = viewHolder.get(R.id.text);
		text.setText(getText(item));
		// getKey must not return null because equals is called on it; a null current selects no
		// row.
		text.setSelected(getKey(item).equals(current));
		// The icon view of layout_series_view is hidden in every use.
		viewHolder.get(R.id.img).setVisibility(View.GONE);
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ids.add(R.id.text);
		return ids;
	}

	/**
	 * 剧集: 电视剧五列显示集数, 其它一列显示名称; 点击选中该集并回调集数
	 */
	static void showSeries(RecyclerView listview, ContentDetail detail, String curSeries, final OnSeriseItemListener listener) {
		// Type 电视剧 or "2" gives a five-column grid of episode numbers; any other type gives one
		// column of item names.
		final boolean isSeries = "电视剧".equals(detail.type) || "2".equals(detail.type);
		listview.setLayoutManager(isSeries ? new GridLayoutManager(listview.getContext(), 5)
				: new LinearLayoutManager(listview.getContext()));
		// The one-element array lets the click callback reach the adapter that the same statement
		// creates.
		final PlayListAdapter<SeriesItem>[] adapter = new PlayListAdapter[1];
		adapter[0] = new PlayListAdapter<SeriesItem>(detail.getSeriesItems(), curSeries, new OnItemClick<SeriesItem>() {
			@Override
			public void onItemClick(View v, int position, SeriesItem item) {
				// The highlight moves before the listener runs, so the list shows the tap even
				// when the listener does nothing.
				adapter[0].current = item.index;
				adapter[0].notifyDataSetChanged();
				if (listener != null) {
					listener.onSeriesItemClick(item.index);
				}
			}
		}) {
			@Override
			String getKey(SeriesItem item) {
				return item.index;
			}

			@Override
			String getText(SeriesItem item) {
				return isSeries ? item.index : item.item_name;
			}
		};
		listview.setAdapter(adapter[0]);
	}

	/**
	 * 频道: 点击回调该频道与所在目录
	 */
	static void showChannels(RecyclerView listview, List<Content> channels, String curCode,
			final OnChannelItemListener listener, final String parent_code) {
		listview.setLayoutManager(new LinearLayoutManager(listview.getContext()));
		listview.setAdapter(new PlayListAdapter<Content>(channels, curCode, new OnItemClick<Content>() {
			@Override
			public void onItemClick(View v, int position, Content item) {
				if (listener != null) {
					// Passes the folder the list came from, not the tapped channel's code.
					listener.onChannelItemClick(item, parent_code);
				}
			}
		}) {
			@Override
			String getKey(Content item) {
				return item.code;
			}

			@Override
			String getText(Content item) {
				return item.name;
			}
		});
	}

	/** 查询直播目录下的频道, 应答为 ContentResponse */
	static RequestCall requestChannels(Context context, Handler handler, String folder_code, int what) {
		// The folder code goes through Tools.getFolderCode before the query; the returned call
		// lets the caller track and cancel it.
		String request = RequestParserXml.requestRelativeContent(Tools.getFolderCode(folder_code), "", "", "", "", "", "1", "50");
		return OkHttpHelper.doPost(context, handler, "http://catalog.example:8080/content_catalog/catalog", request, what);
	}
}
