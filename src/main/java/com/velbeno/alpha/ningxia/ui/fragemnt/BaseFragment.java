/*
 * Base fragment that sends every network reply through one Handler, keeps one pending request per
 * message code, and owns a loading dialog that is created on first use. Subclasses post requests
 * with `handler` and store the returned call with addRequestCall. Their handleMessage overrides
 * call super first, which drops replies that arrive after the page has left. onDestroy cancels
 * every tracked call, clears queued messages and dismisses the dialog. Page-level reports go to
 * the host activity only when it is a RootFragmentActivity.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.nornezo.okhttp.request.RequestCall;
import com.nornezo.sdk.https.OkHttpHelper;
import com.nornezo.sdk.req.ResponseResult;
import com.velbeno.alpha.ningxia.eventbus.DefaultEvent;
import com.velbeno.alpha.ningxia.ui.activity.RootFragmentActivity;
import com.velbeno.alpha.ningxia.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Fragment基类：请求回调Handler、请求管理、加载框、统计、事件
 */
public class BaseFragment extends Fragment implements Handler.Callback {

	/** 页面所在位置 */
	public int page_ws;
	public String content_code = "";
	public String content_name = "";

	protected FragmentActivity mContext;
	/**
	 * Bound to the looper of the thread that constructs the fragment; replies posted to it arrive
	 * in handleMessage.
	 */
	protected Handler handler = new Handler(this);
	protected Dialog loadDialog;
	/**
	 * Keyed by message code with at most one call per code; addRequestCall cancels the earlier
	 * call when a code is reused.
	 */
	protected Map<Integer, RequestCall> requestCalls = new HashMap<Integer, RequestCall>();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// In-flight requests are cancelled first so they stop delivering; removing queued messages
		// then covers replies that already reached the handler.
		for (RequestCall call : requestCalls.values()) {
			OkHttpHelper.getInstance().cancelTag(call);
		}
		requestCalls.clear();
		handler.removeCallbacksAndMessages(null);
		hideLoadDialog();
		super.onDestroy();
	}

	/**
	 * 页面已离开时取消该请求并不再处理
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Subclasses parse a reply only when this returns true, so false means ignore the message.
		if (getActivity() == null || isDetached() || isRemoving()) {
			requestCalls.remove(msg.what);
			return false;
		}
		return true;
	}

	public void onEventMainThread(DefaultEvent e) {

	}

	protected void addRequestCall(Integer what, RequestCall call) {
		// A null call is not stored, so nothing can cancel it later.
		if (call != null) {
			RequestCall old = requestCalls.put(what, call);
			if (old != null) {
				OkHttpHelper.getInstance().cancelTag(old);
			}
		}
	}

	protected boolean isResultSuccess(int resultCode) {
		return ResponseResult.valueOf(resultCode) == ResponseResult.SUCCESS;
	}

	protected void showLoadDialog() {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// Built once and reused; the activity check above keeps it from being built for a
		// finishing activity.
		if (loadDialog == null) {
			loadDialog = DialogUtils.createLoadingDialog(getActivity(), "");
		}
		if (!loadDialog.isShowing()) {
			loadDialog.show();
		}
	}

	protected void hideLoadDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

	public void onFragmentAppPageLevel(int pos, String code, String name) {
		if (getActivity() instanceof RootFragmentActivity) {
			((RootFragmentActivity) getActivity()).onFragmentAppPageLevel(pos, code, name);
		}
	}

	public void onFragmentAppPageLevel(String name) {
		if (getActivity() instanceof RootFragmentActivity) {
			((RootFragmentActivity) getActivity()).onFragmentAppPageLevel(name);
		}
	}
}
