/*
 * Shows an on-demand item's name, director, actor and synopsis and, when a current episode is set,
 * lists the episodes so a tap switches episode. The arguments from args are read once in
 * onActivityCreated. That path and both reFreshData overloads end in initView, which does nothing
 * until the views exist and a detail is set. Episode taps update curSeries and are forwarded to
 * seriselistener.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornezo.sdk.models.catalog.ContentDetail;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.ui.components.listener.OnSeriseItemListener;

/**
 * 点播简介: 名称、导演主演、简介; 有当前集(电视剧、专栏)时下面列出剧集, 点击换集
 */
public class PlayDetailContentFragment extends PlayDetailBaseFragment {

	protected ContentDetail contentDetail;
	/** 当前集, 为 null 时不列剧集 */
	protected String curSeries;
	protected boolean isOrder;
	private TextView tv_name;
	private TextView tv_desc;
	private RecyclerView listview;

	/**
	 * Shared by the subclass factories and the player anthology pages; the keys must match those
	 * read in onActivityCreated.
	 */
	static Bundle args(ContentDetail contentDetail, String curSeries, boolean isOrder, String parent_code) {
		Bundle args = new Bundle();
		args.putSerializable("contentDetail", contentDetail);
		args.putString("curSeries", curSeries);
		args.putBoolean("isOrder", isOrder);
		args.putString("parent_code", parent_code);
		return args;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_play_detail, container, false);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_desc = (TextView) view.findViewById(R.id.tv_desc);
		listview = (RecyclerView) view.findViewById(R.id.listview);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The null check keeps data already set by reFreshData, or kept across view recreation,
		// from being replaced by the original arguments.
		if (getArguments() != null && contentDetail == null) {
			contentDetail = (ContentDetail) getArguments().getSerializable("contentDetail");
			curSeries = getArguments().getString("curSeries");
			isOrder = getArguments().getBoolean("isOrder");
			parent_code = getArguments().getString("parent_code");
		}
		initView();
	}

	private void initView() {
		// Views are null before onCreateView, so an early reFreshData only stores data and the
		// drawing happens in onActivityCreated.
		if (tv_name == null || contentDetail == null) {
			return;
		}
		tv_name.setText(contentDetail.name);
		StringBuilder desc = new StringBuilder();
		if (!TextUtils.isEmpty(contentDetail.director)) {
			desc.append("导演：").append(contentDetail.director).append('\n');
		}
		if (!TextUtils.isEmpty(contentDetail.actor)) {
			desc.append("主演：").append(contentDetail.actor).append('\n');
		}
		if (!TextUtils.isEmpty(contentDetail.description)) {
			desc.append(contentDetail.description);
		}
		// trim drops the trailing newline left when no synopsis follows the director or actor
		// line.
		tv_desc.setText(desc.toString().trim());
		// A list appears only with a non-null curSeries and at least one episode; the film,
		// shopping and news factories pass null, so those pages show text only.
		if (curSeries != null && !contentDetail.getSeriesItems().isEmpty()) {
			listview.setVisibility(View.VISIBLE);
			PlayListAdapter.showSeries(listview, contentDetail, curSeries, new OnSeriseItemListener() {
				@Override
				public void onSeriesItemClick(String index) {
					// Kept so that a later reFreshData with a position knows this page lists
					// episodes.
					curSeries = index;
					if (seriselistener != null) {
						seriselistener.onSeriesItemClick(index);
					}
				}
			});
		} else {
			listview.setVisibility(View.GONE);
		}
	}

	@Override
	public void reFreshData(ContentDetail contentDetail, boolean isOrder, String parent_code) {
		this.contentDetail = contentDetail;
		this.isOrder = isOrder;
		this.parent_code = parent_code;
		initView();
	}

	@Override
	public void reFreshData(ContentDetail contentDetail, boolean isOrder, int position, String parent_code) {
		// The position replaces the episode only on pages that list episodes, for example position
		// 3 becomes "3"; elsewhere curSeries stays null.
		if (curSeries != null) {
			curSeries = String.valueOf(position);
		}
		reFreshData(contentDetail, isOrder, parent_code);
	}
}
