/*
 * Lists today's programs of a live channel, then highlights and scrolls to the one airing now. It
 * reports that program to the host activity when the activity implements IProgramUpdate. A request
 * for the whole day goes out from onActivityCreated and from reFreshData, and the reply refills
 * `items` and rebuilds the adapter. Tapping a row cancels an existing booking, or books the
 * program only when Tools.getPlayState returns 1. Booked rows are marked 已预约.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornezo.sdk.https.OkHttpHelper;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.ScheduleItem;
import com.nornezo.sdk.models.catalog.ScheduleResponse;
import com.nornezo.sdk.req.RequestParserXml;
import com.nornezo.sdk.req.RequestUrlAndCmd;
import com.nornezo.sdk.utils.ParseUtil;
import com.lidroid.xutils.exception.DbException;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.model.LiveProgramDO;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.BaseRecyclerViewAdapter;
import com.velbeno.alpha.ningxia.utils.BookingTools;
import com.velbeno.alpha.ningxia.utils.ShowMessage;
import com.velbeno.alpha.ningxia.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 节目单: 频道今天的节目, 正在播放的选中并告知页面(IProgramUpdate); 点击未开始的节目预约/取消预约
 */
public class PlayDetailProgrammeFragtment extends PlayDetailBaseFragment {

	/**
	 * Implemented by the host activity to learn which program is airing once the schedule loads.
	 */
	public interface IProgramUpdate {
		void updateProgram(ScheduleItem scheduleItem);
	}

	/**
	 * Reply code for the schedule request; it is also its key in requestCalls.
	 */
	private static final int MSG_SCHEDULE = 3101;
	private Content content;
	private final List<ScheduleItem> items = new ArrayList<ScheduleItem>();
	private TextView tv_name;
	private RecyclerView listview;

	public static PlayDetailProgrammeFragtment newInstance(Content content, boolean isOrder) {
		PlayDetailProgrammeFragtment fragment = new PlayDetailProgrammeFragtment();
		Bundle args = new Bundle();
		args.putSerializable("content", content);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_play_detail, container, false);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		view.findViewById(R.id.tv_desc).setVisibility(View.GONE);
		listview = (RecyclerView) view.findViewById(R.id.listview);
		// The layout manager is set once here; showSchedule only swaps adapters.
		listview.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null && content == null) {
			content = (Content) getArguments().getSerializable("content");
		}
		// The views exist by now, so the tv_name check in requestSchedule passes on first load.
		requestSchedule();
	}

	private void requestSchedule() {
		if (getActivity() == null || content == null || tv_name == null) {
			return;
		}
		tv_name.setText(content.name + " 今日节目单");
		// The day comes from the device clock, and the request covers 000000 to 235959 of that
		// day.
		String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
		String request = RequestParserXml.requestChannel(content.tags, day + "000000", day + "235959");
		// A repeated call, for example from reFreshData, cancels the pending schedule request
		// through addRequestCall.
		addRequestCall(MSG_SCHEDULE, OkHttpHelper.doPost(getActivity(), handler, RequestUrlAndCmd.INTERFACE_URL, request, MSG_SCHEDULE));
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (super.handleMessage(msg) && msg.what == MSG_SCHEDULE && isResultSuccess(msg.arg1)) {
			try {
				items.clear();
				// items is also the list handed to the adapter below, so it is refilled in place.
				items.addAll(ParseUtil.XmlToBean(msg.obj.toString(), ScheduleResponse.class).getScheduleItems());
				showSchedule();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	private void showSchedule() {
		String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
		ScheduleItem current = null;
		int position = 0;
		// There is no break, so the last matching window wins; with no match, position stays 0 and
		// no row is highlighted.
		for (int i = 0; i < items.size(); i++) {
			ScheduleItem item = items.get(i);
			if (item.begin_time.compareTo(now) <= 0 && now.compareTo(item.end_time) < 0) {
				current = item;
				position = i;
			}
		}
		// The airing program's begin_time is the selection key; an empty string matches no row.
		listview.setAdapter(new PlayListAdapter<ScheduleItem>(items, current == null ? "" : current.begin_time,
				new BaseRecyclerViewAdapter.OnItemClick<ScheduleItem>() {
					@Override
					public void onItemClick(View v, int pos, ScheduleItem item) {
						doBooking(item);
					}
				}) {
			@Override
			String getKey(ScheduleItem item) {
				return item.begin_time;
			}

			@Override
			String getText(ScheduleItem item) {
				// Hour and minute from begin_time, then the name, for example "09:30  News";
				// isBooked queries the booking store for each bound row.
				return item.begin_time.substring(8, 10) + ":" + item.begin_time.substring(10, 12) + "  " + item.name
						+ (isBooked(item) ? "  已预约" : "");
			}
		});
		listview.scrollToPosition(position);
		// Reported only when a program is airing and the activity implements the interface.
		if (current != null && getActivity() instanceof IProgramUpdate) {
			((IProgramUpdate) getActivity()).updateProgram(current);
		}
	}

	private boolean isBooked(ScheduleItem item) {
		try {
			// A database error counts as not booked.
			return BookingTools.find(getActivity(), BookingTools.toProgram(content, item)) != null;
		} catch (DbException e) {
			return false;
		}
	}

	/** 预约未开始的节目, 已预约的取消预约 */
	private void doBooking(ScheduleItem item) {
		LiveProgramDO program = BookingTools.toProgram(content, item);
		try {
			LiveProgramDO booked = BookingTools.find(getActivity(), program);
			// An existing booking is cancelled whatever the program's play state.
			if (booked != null) {
				BookingTools.cancel(getActivity(), booked);
				ShowMessage.TostMsg("已取消预约");
			} else if (Tools.getPlayState(program) != 1) {
				ShowMessage.TostMsg("节目已开始，不能预约");
				// Returns before the list refresh because nothing changed.
				return;
			} else {
				BookingTools.book(getActivity(), program);
				ShowMessage.TostMsg("预约成功，节目开始时提醒您");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Redraws so the 已预约 marker follows the change; this also runs after a DbException.
		listview.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void reFreshData(Content content, boolean isOrder, String parent_live_code) {
		this.content = content;
		requestSchedule();
	}
}
