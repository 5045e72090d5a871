/*
 * Shows the download tasks stored in the local database and drives the shared task list in
 * DownloadTools. A click on delete stops the task, removes its row and files, starts the next
 * queued task and posts a DownLoadEvent. A click on a finished task plays the local playlist, and
 * a click on any other task pauses or resumes it. Any DownLoadEvent reloads the list from the
 * database.
 */
package com.velbeno.alpha.ningxia.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.eventbus.DownLoadEvent;
import com.velbeno.alpha.ningxia.model.Download;
import com.velbeno.alpha.ningxia.model.DownloadingDO;
import com.velbeno.alpha.ningxia.model.enums.PlayFrom;
import com.velbeno.alpha.ningxia.panel.PanelManage;
import com.velbeno.alpha.ningxia.ui.components.TopView;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.BaseRecyclerViewAdapter;
import com.velbeno.alpha.ningxia.utils.DataBaseHelper;
import com.velbeno.alpha.ningxia.utils.DownloadTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 离线下载(面板 15): 正在下载和已完成的任务. 点击已完成的播放, 点击未完成的暂停或继续, 可删除
 */
public class DownloadActivity extends RootActivity {

	@ViewInject(R.id.topView)
	TopView topView;
	@ViewInject(R.id.listview)
	RecyclerView listview;
	@ViewInject(R.id.tv_empty)
	TextView tv_empty;

	private DbUtils dbUtils;
	/**
	 * Backing list of the adapter, refilled in place by loadData.
	 */
	private final List<DownloadingDO> mData = new ArrayList<DownloadingDO>();
	private BaseRecyclerViewAdapter<DownloadingDO> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		ViewUtils.inject(this);
		dbUtils = DataBaseHelper.getInstance(this);
		topView.setCenterText("离线下载");
		topView.setLeftClickListener(new TopView.OnLeftClickListener() {
			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		listview.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new BaseRecyclerViewAdapter<DownloadingDO>(mData, getItemListener(), R.layout.item_download) {
			@Override
			public ArrayList<Integer> bindDataToView(VH viewHolder, int position) {
				DownloadingDO model = mData.get(position);
				TextView title = viewHolder.get(R.id.item_title);
				TextView state = viewHolder.get(R.id.item_state);
				title.setText(model.name);
				if (isFinished(model)) {
					// Finished tasks show only the status text; the others add progress over
					// total, for example the status followed by " 12/40".
					state.setText(model.process);
				} else {
					state.setText(model.process + " " + model.progress + "/" + model.total);
				}
				ArrayList<Integer> ids = new ArrayList<Integer>();
				ids.add(R.id.item_layout);
				ids.add(R.id.item_delete);
				return ids;
			}
		};
		listview.setAdapter(mAdapter);
		loadData();
	}

	private BaseRecyclerViewAdapter.OnItemClick<DownloadingDO> getItemListener() {
		return new BaseRecyclerViewAdapter.OnItemClick<DownloadingDO>() {
			@Override
			public void onItemClick(View v, int position, DownloadingDO item) {
				if (v.getId() == R.id.item_delete) {
					remove(item);
				} else if (isFinished(item)) {
					Bundle bd = new Bundle();
					// Playback uses the playlist file that sits beside the task directory, named
					// localUrl plus .m3u8.
					bd.putString("loadPath", item.localUrl + ".m3u8");
					bd.putInt("from", PlayFrom.Load.value());
					PanelManage.getInstance().PushView(4, bd);
				} else {
					Download dld = findDownload(item.cid);
					// A task missing from memory is rebuilt from its stored row and registered, so
					// that later clicks find it.
					if (dld == null) {
						dld = new Download(item);
						DownloadTools.downloads.add(dld);
					}
					if (dld.isRunning()) {
						dld.pauseDownloading();
						// Pausing frees a slot, so the next queued task is started.
						DownloadTools.startNext();
					} else {
						dld.resumeDownloading();
					}
				}
			}
		};
	}

	private static boolean isFinished(DownloadingDO item) {
		// The finished state is recognised only by this exact status text; any other value counts
		// as unfinished.
		return "下载已完成".equals(item.process);
	}

	private static Download findDownload(String cid) {
		// Linear scan of the shared list by id; returns null when no task matches.
		for (Download d : DownloadTools.downloads) {
			if (d.getId().equals(cid)) {
				return d;
			}
		}
		return null;
	}

	/** 停止任务, 删除记录和本地文件 */
	private void remove(DownloadingDO item) {
		Download dld = findDownload(item.cid);
		// Only a task held in memory needs stopping; the row and files are removed either way.
		if (dld != null) {
			dld.cancel();
			DownloadTools.downloads.remove(dld);
		}
		try {
			dbUtils.delete(DownloadingDO.class, WhereBuilder.b("cid", "=", item.cid));
		} catch (DbException e) {
			e.printStackTrace();
		}
		deleteDir(new File(item.localUrl));
		new File(item.localUrl + ".m3u8").delete();
		DownloadTools.startNext();
		EventBus.getDefault().post(new DownLoadEvent(3, item.cid));
	}

	private static void deleteDir(File file) {
		// Works depth first, deleting children before their parent, because a directory must be
		// empty to be deleted; for a plain file or a missing path listFiles gives null and only
		// the delete is tried.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteDir(f);
			}
		}
		file.delete();
	}

	private void loadData() {
		mData.clear();
		try {
			List<DownloadingDO> list = dbUtils.findAll(DownloadingDO.class);
			// A null result from findAll is treated as an empty list.
			if (list != null) {
				mData.addAll(list);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		tv_empty.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
		mAdapter.notifyDataSetChanged();
	}

	public void onEventMainThread(DownLoadEvent event) {
		// The event payload is ignored; every DownLoadEvent triggers a full reload on the main
		// thread.
		loadData();
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public int getPanelID() {
		return 15;
	}
}
