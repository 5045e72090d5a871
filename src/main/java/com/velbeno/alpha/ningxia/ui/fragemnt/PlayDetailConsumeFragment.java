/*
 * Shows the order tip for a piece of content in the play-detail screen. newInstance puts the
 * ContentDetail and parent code into the arguments, and onActivityCreated reads them back before
 * drawing. intiView clears the product area and takes its text from the first entry of the shared
 * Constants.subInfos, which OrderFragment fills. reFreshData swaps the content and draws again.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.sys.Constants;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.sdk.models.catalog.ContentDetail;
import com.nornezo.sdk.models.product.SubInfo;

import java.util.ArrayList;

/**
 * 消费包
 */
public class PlayDetailConsumeFragment extends PlayDetailBaseFragment {
	@SuppressWarnings("unused")
	private static final String TAG = "PlayDetailConsumeFragment";
	private ContentDetail contentDetail;
	@ViewInject(R.id.tv_order_desc)
	TextView tv_order_desc;
	@ViewInject(R.id.product_layout)
	private LinearLayout product_layout;

	private boolean isLive = false;
	private boolean isOrderLive = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_play_detail_consume, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			// contentDetail is read without a null check before its type is used on the next
			// lines.
			this.contentDetail = (ContentDetail) getArguments().getSerializable(
			        "contentDetail");
			parent_code = getArguments().getString("parent_code");
			// true only when the content's type equals the fixed live-type string.
			isLive = "直播".equals(this.contentDetail.type);
		}
		intiView();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (super.handleMessage(msg)) {

		}
		return false;
	}

	private void intiView() {
		// Cleared on every redraw so no stale product rows remain.
		product_layout.removeAllViews();
		// If the shared list is null or empty, the tip text keeps its previous value.
		if(Constants.subInfos!=null&&!Constants.subInfos.isEmpty()){
			// Uses the first subscription's tip, or the fixed string resource when that tip is
			// empty.
			if (!TextUtils.isEmpty(Constants.subInfos.get(0).orderTips)) {
				tv_order_desc.setText(Constants.subInfos.get(0).orderTips);
			}else {
				tv_order_desc.setText(R.string.noorder_message_4);
			}
		}
		
	}

	public static PlayDetailConsumeFragment newInstance(
	        ContentDetail contentDetail, String parent_code) {
		PlayDetailConsumeFragment fragment = new PlayDetailConsumeFragment();
		Bundle args = new Bundle();
		args.putSerializable("contentDetail", contentDetail);
		args.putString("parent_code", parent_code);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Stores the new content and reruns intiView, which reads Constants.subInfos.
	 */
	public void reFreshData(ContentDetail contentDetail, boolean isOrderLive,
	        ArrayList<SubInfo> subInfos) {
		this.contentDetail = contentDetail;
		intiView();
	}

}
