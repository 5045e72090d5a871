/*
 * Gives screens built on the support FragmentActivity the same lifecycle as RootActivity: panel
 * binding, page analytics, sticky event-bus registration, a debounced network-change observer, a
 * loading dialog and per-key request cancelling. Unlike RootActivity, the event bus, panel and
 * request cleanup runs in onDetachedFromWindow, and onDestroy only dismisses the dialog. showToast
 * replaces a toast rather than queueing it. Network classification is delegated to
 * RootActivity.parseNetType, and the current type is written to the static field in
 * TANetworkStateReceiver that both classes share.
 */
package com.velbeno.alpha.ningxia.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.buriedpoint.api.MobclickAgent;
import com.android.buriedpoint.api.no.NoUtil;
import com.velbeno.alpha.ningxia.eventbus.DefaultEvent;
import com.velbeno.alpha.ningxia.panel.Panel;
import com.velbeno.alpha.ningxia.panel.PanelManage;
import com.velbeno.alpha.ningxia.utils.DialogUtils;
import com.velbeno.alpha.ningxia.utils.StatisticsTools;
import com.velbeno.alpha.ningxia.utils.TANetChangeObserver;
import com.velbeno.alpha.ningxia.utils.TANetWorkUtil;
import com.velbeno.alpha.ningxia.utils.TANetworkStateReceiver;
import com.nornezo.okhttp.request.RequestCall;
import com.nornezo.sdk.https.OkHttpHelper;
import com.nornezo.sdk.req.ResponseResult;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public abstract class RootFragmentActivity extends FragmentActivity implements Panel, Handler.Callback {

    public String getTAG() {
        return this.getClass().getSimpleName();
    }

    /**
     * Reports with this screen's simple class name as the source; the detail number uses true only
     * for a class named exactly ActivityMain.
     */
    public void onFragmentAppPageLevel(int pos, String code, String name) {
        String no;
        if ("ActivityMain".equals(getTAG())) {
            no = NoUtil.getDetailNo(true);
        } else {
            no = NoUtil.getDetailNo(false);
        }
        MobclickAgent.onAppPageLevel(getActivity(), no, getTAG(), pos, code, name, "");
    }

    /**
     * Variant without a position or code, which are sent as -1 and an empty string.
     */
    public void onFragmentAppPageLevel(String name) {
        String no;
        if ("ActivityMain".equals(getTAG())) {
            no = NoUtil.getDetailNo(true);
        } else {
            no = NoUtil.getDetailNo(false);
        }
        MobclickAgent.onAppPageLevel(getActivity(), no, getTAG(), -1, "", name, "");
    }

    /**
     * Reports the move from the given tag to this screen; onCreate passes the previous tag that
     * PanelManage holds after this panel is bound.
     */
    private void onFragmentAppPageLevel(String from, String to) {
        String no;
        if ("ActivityMain".equals(getTAG())) {
            no = NoUtil.getDetailNo(true);
        } else {
            no = NoUtil.getDetailNo(false);
        }
        MobclickAgent.onAppPageLevel(getActivity(), no, from, -1, "", to, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PanelManage.getInstance().bindPanel(this);
        onFragmentAppPageLevel(PanelManage.getInstance().getPreTAG(), getTAG());
        super.onCreate(savedInstanceState);
        handler = new Handler(this);
        // Seeds lastNetType and isWifi before the observer exists, giving its first connect notice
        // a baseline.
        getNetStatus();
        initNetChangeObserve();
        StatisticsTools.sendPgy(this);

        // Registered sticky so a DefaultEvent posted earlier still arrives through
        // onEventMainThread.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public abstract int getPanelID();

    /**
     * Repeats of a held key are swallowed. onPanelKeyDown gets the first say; an unhandled back
     * pops the panel stack and returns true, and other keys go to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int repCount = event.getRepeatCount();
        boolean res = true;
        if (repCount > 0)
            return res;
        if (!onPanelKeyDown(keyCode, event)) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                PanelManage.getInstance().PopView(null);
            } else {
                res = super.onKeyDown(keyCode, event);
            }
        }
        return res;
    }

    protected abstract boolean onPanelKeyDown(int keyCode, KeyEvent event);

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
        MobclickAgent.onResume(this);
        // The observer is attached only while this screen is resumed, so network toasts show only
        // while it is in front.
        TANetworkStateReceiver.registerObserver(netChangeObserver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
        MobclickAgent.onPause(this);
        TANetworkStateReceiver.removeRegisterObserver(netChangeObserver);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        PanelManage.getInstance().RemovePanel(this);
        cancelCalls();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        // Queued messages are dropped on stop so none run while the screen is hidden.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // A loading dialog still showing is dismissed; onDetachedFromWindow does the rest of the cleanup.
        if (loadDialog != null && loadDialog.isShowing())
            loadDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    protected Handler handler;

    protected Dialog loadDialog;

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * A destroyed activity (checked from API 17) returns false. A finishing one, or one with no
     * handler, cancels the request stored under msg.what. Every other path returns true.
     */
    public boolean handleMessage(Message msg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return false;
        }

        if (this == null || handler == null || isFinishing()) {
            try {
                cancelCall(msg.what);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
        return true;
    }

    /**
     * Gives registerSticky a DefaultEvent subscriber method; override it to act on events on the
     * main thread.
     */
    public void onEventMainThread(DefaultEvent e) {

    }

    /**
     * Creates the dialog once and shows it again when hidden. It is skipped when the screen is
     * finishing or, from API 17, destroyed, and exceptions are swallowed.
     */
    protected void showLoadDialog() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !this.isDestroyed()) {
                if (this.isFinishing()) {
                    return;
                }
                if (loadDialog == null) {
                    loadDialog = DialogUtils.createLoadingDialog(this, "");
                    loadDialog.setCancelable(true);
                    // Consumes back on key down and forwards it to the activity's onKeyDown,
                    // keeping the panel back route while loading.
                    loadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    getActivity().onKeyDown(keyCode, event);
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                    loadDialog.show();
                } else {

                    if (!loadDialog.isShowing())
                        loadDialog.show();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Dismisses only while the screen is alive and not finishing; after that, onDestroy takes care
     * of the dialog.
     */
    protected void hideLoadDialog() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !this.isDestroyed()) {
                if (isFinishing())
                    return;
                if (loadDialog != null && loadDialog.isShowing())
                    loadDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    protected boolean isWifi = false;


    private void getNetStatus() {
        ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        // Classification is shared with RootActivity, so mobile extra info of cmnet maps to CMNET
        // and any other mobile connection maps to CMWAP.
        TANetworkStateReceiver.netType = RootActivity.parseNetType(info);
        isWifi = TANetworkStateReceiver.netType == TANetWorkUtil.netType.wifi;
        lastNetType = TANetworkStateReceiver.netType;
    }

    TANetWorkUtil.netType lastNetType;

    /**
     * Set to false while a three-second check is pending, so repeated connect notices are ignored.
     */
    boolean doChange = true;

    String netState = "";

    /**
     * Shows the mobile-network toast whenever netState is anything but Wifi, including the empty
     * value left after a disconnect.
     */
    protected void doNetChange() {
        if (!netState.equals("Wifi")) {
            Toast.makeText(getActivity(), "网络正在切换至2G/3G/4G网络", Toast.LENGTH_SHORT).show();
        }
    }

    private void initNetChangeObserve() {
        netChangeObserver = new TANetChangeObserver() {
            @Override
            public void onConnect(TANetWorkUtil.netType type) {
                super.onConnect(type);
                // If a connect notice arrives and three seconds later the shared type is CMNET
                // while lastNetType is still wifi, switchNetStatus runs and the mobile toast
                // shows.
                if (doChange) {
                    doChange = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (TANetworkStateReceiver.netType != lastNetType) {
                                TANetWorkUtil.netType netType = TANetworkStateReceiver.netType;

                                switchNetStatus(netType);
                            }
                            doChange = true;
                        }
                    }, 3 * 1000);

                }


            }

            // Any type moves lastNetType, but only wifi, CMNET and CMWAP change netState and
            // isWifi; noneNet leaves the old netState for doNetChange to judge.
            private void switchNetStatus(TANetWorkUtil.netType netType) {
                lastNetType = netType;
                if (netType == TANetWorkUtil.netType.wifi) {
                    netState = "Wifi";
                    isWifi = true;
                } else if (netType == TANetWorkUtil.netType.CMNET) {
                    netState = "net";
                    isWifi = false;
                } else if (netType == TANetWorkUtil.netType.CMWAP) {
                    netState = "wap";
                    isWifi = false;
                }
                doNetChange();
            }

            @Override
            public void onDisConnect() {
                // Resets netState to empty and shows a connection-failure toast without touching
                // lastNetType.
                super.onDisConnect();
                netState = "";
                Toast.makeText(getActivity(), "连接网络失败", Toast.LENGTH_SHORT).show();
            }
        };
    }


    private TANetChangeObserver netChangeObserver;


    /**
     * True only when ResponseResult.valueOf maps the code to SUCCESS.
     */
    protected boolean isResultSuccess(int resultCode) {
        return ResponseResult.valueOf(resultCode) == ResponseResult.SUCCESS;
    }

    protected Map<Integer, RequestCall> requestCalls = new HashMap<Integer, RequestCall>();

    /**
     * Keeps at most one call per key: a non-null call cancels and replaces whatever was stored
     * under the same key, and a null call is ignored.
     */
    protected void addRequestCall(Integer what, RequestCall call) {
        if (call != null) {
            cancelCall(what);
            requestCalls.put(what, call);
        }
    }

    /**
     * Cancels with the stored call as the tag and removes the key, even if the stored value is
     * null.
     */
    protected void cancelCall(Integer what) {
        if (requestCalls.containsKey(what)) {
            RequestCall call = requestCalls.get(what);
            if (call != null)
                OkHttpHelper.getInstance().cancelTag(call);
            requestCalls.remove(what);
        }
    }

    /**
     * Empties the map and cancels by this activity as the tag, not by each stored call.
     */
    private void cancelCalls() {
        requestCalls.clear();
        OkHttpHelper.getInstance().cancelTag(this);
    }

    private Toast mToast;

    /**
     * Cancels the previous toast first, so two quick calls show only the second message instead of
     * queueing both.
     */
    protected void showToast(String msg) {
        if (mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

}
