/*
 * Lists the live programs the user has booked, read from the local database, and cancels a booking
 * when its row is clicked. Both onCreate and each cancellation go through loadData. loadData
 * refills the shared programs list in place and notifies the adapter, so the screen reflects the
 * table after each action.
 */
package com.velbeno.alpha.ningxia.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.model.LiveProgramDO;
import com.velbeno.alpha.ningxia.panel.PanelManage;
import com.velbeno.alpha.ningxia.ui.components.TopView;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.BaseRecyclerViewAdapter;
import com.velbeno.alpha.ningxia.utils.BookingTools;
import com.velbeno.alpha.ningxia.utils.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的预约页面: 预约的直播节目, 可取消预约
 */
public class BookingActivity extends RootFragmentActivity {
	@ViewInject(R.id.topView)
	TopView topView;
	@ViewInject(R.id.tv_empty)
	TextView tv_empty;
	@ViewInject(R.id.listview)
	RecyclerView listview;
	/**
	 * The adapter is built on this same list object, so the list must be cleared and refilled
	 * rather than replaced.
	 */
	private final List<LiveProgramDO> programs = new ArrayList<LiveProgramDO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking);
		ViewUtils.inject(this);
		topView.setCenterText("我的预约");
		topView.setLeftClickListener(new TopView.OnLeftClickListener() {
			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		listview.setLayoutManager(new LinearLayoutManager(this));
		listview.setAdapter(new BaseRecyclerViewAdapter<LiveProgramDO>(programs,
				new BaseRecyclerViewAdapter.OnItemClick<LiveProgramDO>() {
					@Override
					public void onItemClick(View v, int position, LiveProgramDO program) {
						try {
							// The listener does not check which view was clicked; the only id that
							// bindDataToView returns is tv_cancel.
							BookingTools.cancel(BookingActivity.this, program);
						} catch (DbException e) {
							e.printStackTrace();
						}
						// Runs even when cancel throws, so the list shows what the database holds
						// afterwards.
						loadData();
					}
				}, R.layout.item_booking) {
			@Override
			public ArrayList<Integer> bindDataToView(VH viewHolder, int position) {
				LiveProgramDO program = programs.get(position);
				TextView name = viewHolder.get(R.id.tv_name);
				// Reads characters 4 to 7 of the date as month and day and characters 0 to 3 of
				// the time as hours and minutes, so the strings need at least 8 and 4 characters;
				// a time of 1930 shows as 19:30.
				name.setText(program.channelName + "  " + program.beginDateString.substring(4, 6) + "-"
						+ program.beginDateString.substring(6, 8) + " " + program.beginTimeString.substring(0, 2) + ":"
						+ program.beginTimeString.substring(2, 4) + "  " + program.name);
				ArrayList<Integer> ids = new ArrayList<Integer>();
				ids.add(R.id.tv_cancel);
				return ids;
			}
		});
		loadData();
	}

	private void loadData() {
		programs.clear();
		try {
			// Sorting by the date string and then the time string gives chronological order as
			// long as both are fixed-width digit strings.
			List<LiveProgramDO> list = DataBaseHelper.getInstance(this).findAll(Selector.from(LiveProgramDO.class)
					.orderBy("beginDateString").orderBy("beginTimeString"));
			programs.addAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// The empty hint also appears when the query failed, because the list was cleared first.
		tv_empty.setVisibility(programs.isEmpty() ? View.VISIBLE : View.GONE);
		listview.getAdapter().notifyDataSetChanged();
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public int getPanelID() {
		return 18;
	}
}
