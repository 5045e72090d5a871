/*
 * Shows the live channel being watched and its current program, and lists the channels of the same
 * folder so a tap can switch channel. Arguments are read once in onActivityCreated, then the
 * channel list for parent_code is requested. The reply replaces `channels` and redraws through
 * initView. reFreshData switches the channel and fetches the list again only when the folder
 * changes or no channels are held yet. reFreshSchedule sets the program line that initView draws.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.ContentResponse;
import com.nornezo.sdk.utils.ParseUtil;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.ui.components.listener.OnChannelItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在直播: 频道名、正在播放的节目, 下面列出同目录的频道, 点击换台
 */
public class PlayDetailLiveFragtment extends PlayDetailBaseFragment {

	/**
	 * Reply code for the channel list; it is also the key of that call in requestCalls.
	 */
	private static final int MSG_CHANNELS = 3100;
	protected Content content;
	/**
	 * An empty string hides the "now playing" line.
	 */
	private String schedule = "";
	private final List<Content> channels = new ArrayList<Content>();
	protected TextView tv_name;
	protected TextView tv_desc;
	private RecyclerView listview;

	public static PlayDetailLiveFragtment newInstance(Content content, boolean isOrder, String parent_live_code) {
		PlayDetailLiveFragtment fragment = new PlayDetailLiveFragtment();
		fragment.setArguments(args(content, parent_live_code));
		return fragment;
	}

	static Bundle args(Content content, String parent_code) {
		Bundle args = new Bundle();
		args.putSerializable("content", content);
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
		if (getArguments() != null && content == null) {
			content = (Content) getArguments().getSerializable("content");
			parent_code = getArguments().getString("parent_code");
		}
		initView();
		requestChannels();
	}

	private void requestChannels() {
		// Skipped without a folder code, in which case the channel list stays empty.
		if (getActivity() != null && !TextUtils.isEmpty(parent_code)) {
			addRequestCall(MSG_CHANNELS, PlayListAdapter.requestChannels(getActivity(), handler, parent_code, MSG_CHANNELS));
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// super drops replies after the page has left; a failed result code keeps the current
		// list.
		if (super.handleMessage(msg) && msg.what == MSG_CHANNELS && isResultSuccess(msg.arg1)) {
			try {
				List<Content> list = ParseUtil.XmlToBean(msg.obj.toString(), ContentResponse.class).getContents();
				channels.clear();
				channels.addAll(list);
				initView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	protected void initView() {
		if (tv_name == null || content == null) {
			return;
		}
		tv_name.setText(content.name);
		tv_desc.setText(TextUtils.isEmpty(schedule) ? "" : "正在播放：" + schedule);
		// The current channel's code is the selection key, so the playing channel is highlighted.
		PlayListAdapter.showChannels(listview, channels, content.code, new OnChannelItemListener() {
			@Override
			public void onChannelItemClick(Content item, String channelId) {
				if (channellistener != null) {
					channellistener.onChannelItemClick(item, channelId);
				}
			}
		}, parent_code);
	}

	@Override
	public void reFreshData(Content content, boolean isOrder, String parent_live_code) {
		this.content = content;
		// Compared before overwriting; TextUtils.equals treats two nulls as equal.
		boolean changed = !TextUtils.equals(parent_code, parent_live_code);
		parent_code = parent_live_code;
		initView();
		// Also fetches again when an earlier request left the list empty.
		if (changed || channels.isEmpty()) {
			requestChannels();
		}
	}

	/** 正在播放的节目名 */
	public void reFreshSchedule(String name) {
		schedule = name == null ? "" : name;
		initView();
	}
}
