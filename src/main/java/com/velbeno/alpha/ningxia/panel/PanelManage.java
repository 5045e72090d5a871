/*
 * Lazy singleton that maps panel IDs to activity classes and keeps its own stack of page objects
 * in the order they were bound. bindPanel puts an activity on top and records the previous top's
 * name; RemovePanel drops it. PushView and PushViewForResult start the mapped activity from the
 * top page, PopView finishes the top page with an optional result, and RequestExit finishes every
 * tracked page after the user confirms. Only bound pages are seen here, so getTopPanel reflects
 * bindPanel calls, not the real task.
 */
package com.velbeno.alpha.ningxia.panel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.sys.MyApplication;
import com.velbeno.alpha.ningxia.ui.activity.AboutActivity;
import com.velbeno.alpha.ningxia.ui.activity.ActivityMain;
import com.velbeno.alpha.ningxia.ui.activity.BookingActivity;
import com.velbeno.alpha.ningxia.ui.activity.AgreementActivity;
import com.velbeno.alpha.ningxia.ui.activity.CollectionActivity;
import com.velbeno.alpha.ningxia.ui.activity.CategoryActivity;
import com.velbeno.alpha.ningxia.ui.activity.FilterActivity;
import com.velbeno.alpha.ningxia.ui.activity.WebViewActivity;
import com.velbeno.alpha.ningxia.ui.activity.DevelopmentActivity;
import com.velbeno.alpha.ningxia.ui.activity.DlnaPlay;
import com.velbeno.alpha.ningxia.ui.activity.HistoryActivity;
import com.velbeno.alpha.ningxia.ui.activity.DownloadActivity;
import com.velbeno.alpha.ningxia.ui.activity.LoginActivity;
import com.velbeno.alpha.ningxia.ui.activity.OrderActivity;
import com.velbeno.alpha.ningxia.ui.activity.SettingActivity;
import com.velbeno.alpha.ningxia.ui.activity.SearchActivity;
import com.velbeno.alpha.ningxia.ui.activity.TopicActivity;
import com.velbeno.alpha.ningxia.ui.wasuplayer.PlayDownLoadActivity;
import com.velbeno.alpha.ningxia.ui.wasuplayer.VideoPlayerActivity;
import com.velbeno.alpha.ningxia.utils.ExtraDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈：按面板编号打开页面，记录已打开的页面
 */
public class PanelManage {

	private static PanelManage instance;
	/** 面板编号对应的页面 */
	private static final SparseArray<Class<? extends Activity>> panels = new SparseArray<Class<? extends Activity>>();

	static {
		// SparseArray keeps keys sorted, so insertion order does not matter; IDs left out, such as
		// 2, 16, 17 and 20, make createIntent return null and PushView do nothing.
		panels.put(1, ActivityMain.class);
		panels.put(3, FilterActivity.class);
		panels.put(4, VideoPlayerActivity.class);
		panels.put(5, LoginActivity.class);
		panels.put(6, PlayDownLoadActivity.class);
		panels.put(7, AgreementActivity.class);
		panels.put(8, OrderActivity.class);
		panels.put(9, SettingActivity.class);
		panels.put(10, AboutActivity.class);
		panels.put(11, CollectionActivity.class);
		panels.put(14, HistoryActivity.class);
		panels.put(15, DownloadActivity.class);
		panels.put(18, BookingActivity.class);
		panels.put(13, SearchActivity.class);
		panels.put(19, TopicActivity.class);
		panels.put(12, CategoryActivity.class);
		panels.put(21, WebViewActivity.class);
		panels.put(22, DevelopmentActivity.class);
		panels.put(23, DlnaPlay.class);
	}

	/**
	 * The top is the last element; each page appears at most once because bindPanel removes it
	 * before adding.
	 */
	private final List<Panel> stack = new ArrayList<Panel>();
	/**
	 * Simple class name of the page on top before the last bindPanel, or empty when there was
	 * none.
	 */
	private String preTAG = "";

	public static PanelManage getInstance() {
		if (instance == null) {
			instance = new PanelManage();
		}
		return instance;
	}

	public void bindPanel(Activity activity) {
		Panel top = getTopPanel();
		// Taken before the reorder, so binding the page already on top sets preTAG to its own
		// name.
		preTAG = top == null ? "" : top.getActivity().getClass().getSimpleName();
		// Removing first moves an already tracked page to the top instead of listing it twice.
		stack.remove(activity);
		// The activity must implement Panel; the cast throws ClassCastException otherwise.
		stack.add((Panel) activity);
	}

	public void RemovePanel(Activity activity) {
		stack.remove(activity);
	}

	public String getPreTAG() {
		return preTAG;
	}

	public Panel getTopPanel() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	public void PushView(int id, Bundle bundle) {
		Intent intent = createIntent(id, bundle);
		if (intent == null) {
			return;
		}
		Panel top = getTopPanel();
		if (top != null) {
			// Started from the top activity so the new page joins its task; with nothing tracked,
			// the application context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
			top.getActivity().startActivity(intent);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MyApplication.context.startActivity(intent);
		}
	}

	/**
	 * The panel ID doubles as the request code; an unknown ID or an empty stack does nothing, with
	 * no application-context fallback.
	 */
	public void PushViewForResult(int id, Bundle bundle) {
		Intent intent = createIntent(id, bundle);
		Panel top = getTopPanel();
		if (intent != null && top != null) {
			top.getActivity().startActivityForResult(intent, id);
		}
	}

	/**
	 * 关闭当前页面，bundle不为空时作为结果返回给上一页面
	 */
	public void PopView(Bundle bundle) {
		Panel top = getTopPanel();
		if (top == null) {
			return;
		}
		Activity activity = top.getActivity();
		// Without a bundle no result is set here, so the previous page gets any result set
		// earlier, RESULT_CANCELED by default.
		if (bundle != null) {
			activity.setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
		}
		// Removed before finish, so getTopPanel moves to the previous page at once and a later
		// RemovePanel for this page finds nothing.
		stack.remove(top);
		activity.finish();
	}

	/**
	 * 询问是否退出应用，确定后关闭所有页面
	 */
	public void RequestExit() {
		Panel top = getTopPanel();
		if (top == null) {
			return;
		}
		new ExtraDialog.Builder(top.getActivity(), R.layout.extra_dialog_two_btn)
				.setMessage(R.string.exit_message)
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Walks from the top down, removing each page before finishing it, so the
						// stack ends empty.
						for (int i = stack.size() - 1; i >= 0; i--) {
							stack.remove(i).getActivity().finish();
						}
					}
				})
				.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	private Intent createIntent(int id, Bundle bundle) {
		// SparseArray.get gives null for an unmapped ID, which every caller treats as a no-op.
		Class<? extends Activity> cls = panels.get(id);
		if (cls == null) {
			return null;
		}
		Intent intent = new Intent(MyApplication.context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		return intent;
	}
}
