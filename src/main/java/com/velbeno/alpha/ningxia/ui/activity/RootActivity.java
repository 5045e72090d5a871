/*
 * Gives activities a shared lifecycle that ties each screen into the panel stack, page analytics,
 * the event bus, network-change notices and keyed HTTP request tracking. onCreate binds the panel
 * and reports the move from the previous tag. It then builds a Handler that routes messages to
 * handleMessage, reads the current network type, builds the change observer and registers for
 * sticky events. onResume and onPause attach and detach that observer, and onDestroy undoes the
 * rest. Back presses that the subclass does not consume in onPanelKeyDown pop the panel stack.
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

public abstract class RootActivity extends Activity implements Panel, Handler.Callback {

    public String getTAG() {
        return this.getClass().getSimpleName();
    }

    /**
     * The detail number is fetched with true only when the simple class name is exactly
     * ActivityMain; position, code and name are passed through with this screen as the source.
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
     * Uses the given from tag as the source instead of this screen's name, so onCreate can record
     * the screen the user came from.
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
        // Runs before the observer is built because it seeds lastNetType and isWifi, which the
        // first connect notice is compared against.
        getNetStatus();
        initNetChangeObserve();
        StatisticsTools.sendPgy(this);
        // Sticky registration hands over the latest DefaultEvent posted before this screen
        // existed, through onEventMainThread.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public abstract int getPanelID();

    /**
     * Held keys (repeat count above zero) are consumed and ignored. The subclass sees each key
     * first; if it declines, back pops the panel stack and counts as handled, while other keys get
     * the default behaviour.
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
        // The observer is registered only between resume and pause, so network toasts appear only
        // while this screen is in front.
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
    protected void onStop() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate's registrations: event bus, panel binding, pending network calls, then
        // queued messages; a loading dialog still showing is dismissed.
        EventBus.getDefault().unregister(this);
        PanelManage.getInstance().RemovePanel(this);
        cancelCalls();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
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
     * Returns false once the activity is destroyed, which can only be checked from API 17. If the
     * handler is gone or the screen is finishing, msg.what is treated as a request key and that
     * call is cancelled; exceptions are printed and the message still counts as handled.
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
     * Empty subscriber method that registerSticky finds for this class; overriding it receives
     * DefaultEvent posts on the main thread.
     */
    public void onEventMainThread(DefaultEvent e) {

    }

    /**
     * Builds the dialog once and reuses it. Nothing is shown once the screen is finishing or, from
     * API 17, destroyed, and any exception is swallowed.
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
                    // Back on the dialog runs this activity's onKeyDown, so it takes the panel
                    // route instead of only cancelling the dialog.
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


    /**
     * The type goes into a static field shared by every screen.
     */
    private void getNetStatus() {
        ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        TANetworkStateReceiver.netType = parseNetType(info);
        isWifi = TANetworkStateReceiver.netType == TANetWorkUtil.netType.wifi;
        lastNetType = TANetworkStateReceiver.netType;
    }

    TANetWorkUtil.netType lastNetType;


    /**
     * Null info gives noneNet and Wi-Fi gives wifi. Mobile gives CMNET only when its extra info
     * lowercases to cmnet, so CMNET matches but null or any other extra info gives CMWAP. Other
     * connection types give noneNet.
     */
    public static TANetWorkUtil.netType parseNetType(NetworkInfo info) {


        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return TANetWorkUtil.netType.wifi;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                String extraInfo = info.getExtraInfo();
                if (extraInfo != null && extraInfo.toLowerCase().equals("cmnet")) {
                    return TANetWorkUtil.netType.CMNET;
                } else {
                    return TANetWorkUtil.netType.CMWAP;
                }
            }
        }
        return TANetWorkUtil.netType.noneNet;
    }

    /**
     * False while a delayed check is pending, so connect notices in that window start no second
     * check.
     */
    boolean doChange = true;

    String netState = "";

    /**
     * Shows a toast about switching to a 2G/3G/4G network unless netState is Wifi.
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
                // Only the state after three seconds counts: going from Wi-Fi to mobile and back
                // inside the window leaves the shared type equal to lastNetType, so no toast
                // appears.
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

            // noneNet updates lastNetType but not netState or isWifi, so doNetChange then judges
            // by the previous netState.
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
                super.onDisConnect();
                // Emptying netState makes the next switch to mobile show its toast; lastNetType is
                // kept.
                netState = "";
                Toast.makeText(getActivity(), "连接网络失败", Toast.LENGTH_SHORT).show();
            }
        };
    }


    private TANetChangeObserver netChangeObserver;


    protected boolean isResultSuccess(int resultCode) {
        return ResponseResult.valueOf(resultCode) == ResponseResult.SUCCESS;
    }

    /**
     * Keys double as Message.what values, which is how handleMessage finds a call to cancel.
     */
    protected Map<Integer, RequestCall> requestCalls = new HashMap<Integer, RequestCall>();

    /**
     * Null calls are ignored. Adding call b under key 1 while call a is stored there cancels a and
     * keeps only b.
     */
    protected void addRequestCall(Integer what, RequestCall call) {
        if (call != null) {
            cancelCall(what);
            requestCalls.put(what, call);
        }
    }

    /**
     * The call object is the cancel tag; the key is removed even when its stored value is null.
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
     * Clears the map without cancelling entries one by one, then cancels by this activity as the
     * tag.
     */
    private void cancelCalls() {
        requestCalls.clear();
        OkHttpHelper.getInstance().cancelTag(this);
    }


}
