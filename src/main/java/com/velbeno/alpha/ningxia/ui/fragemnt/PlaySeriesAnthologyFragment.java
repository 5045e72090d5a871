/*
 * Episode picker shown over the player, titled by getTitle and drawn with the shared episode list
 * of PlayListAdapter. Its arguments come from PlayDetailContentFragment.args, and only
 * contentDetail and curSeries are read. reFreshData replaces both and redraws. A tap records the
 * chosen episode and forwards it to the listener set with setOnSeriseItemListener.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornezo.sdk.models.catalog.ContentDetail;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.ui.components.listener.OnSeriseItemListener;

/**
 * 播放器上的选集列表, 点击回调集数
 */
public class PlaySeriesAnthologyFragment extends BaseFragment {

	private ContentDetail contentDetail;
	private String curSeries;
	private OnSeriseItemListener listener;
	private TextView tv_name;
	private RecyclerView listview;

	public static PlaySeriesAnthologyFragment newInstance(ContentDetail contentDetail, String curSeries, boolean isOrder) {
		PlaySeriesAnthologyFragment fragment = new PlaySeriesAnthologyFragment();
		// parent_code is passed empty; this page never reads it.
		fragment.setArguments(PlayDetailContentFragment.args(contentDetail, curSeries, isOrder, ""));
		return fragment;
	}

	/**
	 * Overridden by the issue picker; the title is the only thing that differs between them.
	 */
	protected String getTitle() {
		return "选集";
	}

	public void setOnSeriseItemListener(OnSeriseItemListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_play_detail, container, false);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		view.findViewById(R.id.tv_desc).setVisibility(View.GONE);
		listview = (RecyclerView) view.findViewById(R.id.listview);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments are ignored once data is set, so a reFreshData that runs before this keeps its
		// data.
		if (getArguments() != null && contentDetail == null) {
			contentDetail = (ContentDetail) getArguments().getSerializable("contentDetail");
			curSeries = getArguments().getString("curSeries");
		}
		initView();
	}

	public void reFreshData(ContentDetail contentDetail, String curSeries, boolean force) {
		this.contentDetail = contentDetail;
		this.curSeries = curSeries;
		initView();
	}

	private void initView() {
		// Nothing is drawn before the view exists; data stored earlier is drawn from
		// onActivityCreated.
		if (tv_name == null || contentDetail == null) {
			return;
		}
		tv_name.setText(getTitle());
		PlayListAdapter.showSeries(listview, contentDetail, curSeries, new OnSeriseItemListener() {
			@Override
			public void onSeriesItemClick(String index) {
				// Kept so that redraws from onActivityCreated keep the tapped episode selected.
				curSeries = index;
				if (listener != null) {
					listener.onSeriesItemClick(index);
				}
			}
		});
	}
}
