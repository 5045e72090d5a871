/*
 * Runs phone-number login by SMS code. Tapping the code button validates the number and, when a
 * province is set, first checks that the number belongs to that province before requesting the
 * SMS. Tapping login either logs in locally for numbers that Constants.isApplyLogin accepts or
 * sends the number and code to the server. Every request passes the handler and a numeric code,
 * and handleMessage dispatches each reply on that code as msg.what. A successful login stores the
 * session, may fetch subscriptions, then posts LoginSuccessEvent and closes, while TimeCount runs
 * the resend countdown.
 */
package com.velbeno.alpha.ningxia.ui.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.eventbus.LoginSuccessEvent;
import com.velbeno.alpha.ningxia.panel.PanelManage;
import com.velbeno.alpha.ningxia.sys.Constants;
import com.velbeno.alpha.ningxia.ui.components.TopView;
import com.velbeno.alpha.ningxia.utils.ShowMessage;
import com.velbeno.alpha.ningxia.utils.StoragePreference;
import com.velbeno.alpha.ningxia.utils.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.okhttp.request.RequestCall;
import com.nornezo.sdk.https.OkHttpHelper;
import com.nornezo.sdk.models.product.OrderProductHnResponse;
import com.nornezo.sdk.models.product.ProductListResponse;
import com.nornezo.sdk.models.product.SubscriptionResponse;
import com.nornezo.sdk.models.userCenter.BaseUCJsonResponse;
import com.nornezo.sdk.models.userCenter.LoginReturn;
import com.nornezo.sdk.models.userCenter.LoginReturnResponse;
import com.nornezo.sdk.models.userCenter.Verification;
import com.nornezo.sdk.req.RequestParserXml;
import com.nornezo.sdk.req.ResponseResult;
import com.nornezo.sdk.utils.MyLog;
import com.nornezo.sdk.utils.OrderUtil;
import com.nornezo.sdk.utils.ParseUtil;

import de.greenrobot.event.EventBus;

import shared.local.data.AppConfig;

/**
 * 登录页面
 */

public class LoginActivity extends RootActivity {
    @ViewInject(R.id.topView)
    TopView topView;
    @ViewInject(R.id.et_phone)
    EditText et_phone;
    @ViewInject(R.id.et_code)
    EditText et_code;
    @ViewInject(R.id.btn_login)
    TextView btn_login;
    @ViewInject(R.id.tv_code)
    TextView tv_code;
    @ViewInject(R.id.tv_agreement)
    TextView tv_agreement;
    /**
     * Number from the latest tap of the code or login button, trimmed; the reply handlers read it
     * later, so it holds the number the pending request was made for rather than the field's
     * current text.
     */
    private String mPhone;

    /**
     * Created in initView before any click can start it; handleMessage and onDestroy call it
     * without a null check, so initView must run in onCreate.
     */
    private TimeCount mTimeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ViewUtils.inject(this);
        initView();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (super.handleMessage(msg)) {
            switch (msg.what) {
                case 5000:
                    // Cancelling and then calling onFinish directly ends the countdown as soon as
                    // the SMS reply arrives, whatever its result, so the code button shows the
                    // resend label, is clickable again and the login button becomes active.
                    mTimeCount.cancel();
                    mTimeCount.onFinish();
                    switch (ResponseResult.valueOf(msg.arg1)) {
                        case NOTNEWWORK:
                            ShowMessage.TostMsg("网络访问失败");
                            break;
                        case FAILURE:
                            ShowMessage.TostMsg("短信发送失败");
                            break;
                        case SUCCESS:
                            try {
                                String result = msg.obj.toString();
                                BaseUCJsonResponse response = ParseUtil.JsonToBean(result, BaseUCJsonResponse.class);
                                // The parsed body carries its own success flag, so a transport
                                // SUCCESS with a failing flag still reports that the SMS was not
                                // sent; a parse error, or a null msg.obj, lands in the catch with
                                // the same message.
                                if (response.isSuccess()) {
                                    btn_login.setSelected(true);
                                    btn_login.setClickable(true);
                                    ShowMessage.TostMsg("短信已发送");
                                } else {
                                    ShowMessage.TostMsg("短信发送失败");
                                }
                            } catch (Exception e) {
                                ShowMessage.TostMsg("短信发送失败");
                            }
                            break;
                    }
                    break;
                case 5001:
                    // The login click already cancelled the timer, so only onFinish is needed here
                    // to restore the code button.
                    mTimeCount.onFinish();
                    switch (ResponseResult.valueOf(msg.arg1)) {
                        case NOTNEWWORK:
                            ShowMessage.TostMsg("网络访问失败");
                            break;
                        case FAILURE:
                            ShowMessage.TostMsg("登录失败");
                            break;
                        case SUCCESS:
                            try {
                                String result = msg.obj.toString();
                                LoginReturnResponse response = ParseUtil.JsonToBean(result, LoginReturnResponse.class);
                                if (response.isSuccess()) {
                                    // Session state is set in Constants before saving; the
                                    // UserInfo preference holds the server result as JSON with the
                                    // entered phone written into it.
                                    Constants.phone = mPhone;
                                    Constants.openId = response.result.openId;
                                    Constants.needLogin = false;
                                    response.result.phone = mPhone;
                                    StoragePreference.ShareInstance().put("UserInfo", ParseUtil.BeanToJson(response.result));
                                    ShowMessage.TostMsg("登录成功");
                                    //设置用户的登录信息
                                    AppConfig.setUserInfo(null, null, mPhone, mPhone, mPhone, 1);
                                    //如果用户已经设置了省份，去查询该用户是否有订购关系
                                    if (!"".equals(Constants.AppProvince)) {
                                        //查询该用户的订购关系
                                        requestSubscription(mPhone);
                                    } else {
                                        // With no province chosen there is nothing to look up, so
                                        // the login finishes here; otherwise the subscription
                                        // reply in case 6001 finishes it.
                                        sendLoginSuccessEvent();
                                    }
                                } else {
                                    ShowMessage.TostMsg("登录失败");
                                }
                            } catch (Exception e) {
                                ShowMessage.TostMsg("登录失败");
                            }
                            break;
                    }
                    break;
                case 6003:
                    switch (ResponseResult.valueOf(msg.arg1)) {
                        case NOTNEWWORK:
                            ShowMessage.TostMsg("网络访问失败");
                            break;
                        case FAILURE:
                            ShowMessage.TostMsg("网络请求失败");
                            break;
                        case SUCCESS:
                            try {
                                String result = msg.obj.toString();
                                OrderProductHnResponse response = ParseUtil.JsonToBean(result, OrderProductHnResponse.class);
                                // A code of "0" means the check itself succeeded; the number
                                // passes only when the returned province text equals
                                // Constants.AppProvince exactly, and only then are the SMS request
                                // and countdown started, as in the no-province path of the code
                                // button's listener.
                                if ("0".equals(response.code)) {
                                    if (Constants.AppProvince.equals(response.data)) {
                                        requestSMSData(mPhone);
                                        mTimeCount.start();
                                        tv_code.setClickable(false);
                                    } else {
                                        ShowMessage.TostMsg("请确认输入的是" + Constants.AppProvince + "联通号码");
                                    }
                                } else {
                                    ShowMessage.TostMsg("网络请求失败");
                                }
                            } catch (Exception e) {
                                ShowMessage.TostMsg("网络请求失败");
                            }
                            break;
                    }
                    break;
                case 6001:
                    switch (ResponseResult.valueOf(msg.arg1)) {
                        case NOTNEWWORK:
                            ShowMessage.TostMsg("网络访问失败");
                            break;
                        case FAILURE:
                            // Subscription failures are only logged, not shown, because the login
                            // has already succeeded by this point.
                            MyLog.e("登录失败：查询用户订购关系失败");
                            break;
                        case SUCCESS:
                            try {
                                String result = msg.obj.toString();
                                SubscriptionResponse response = ParseUtil.JsonToBean(result, SubscriptionResponse.class);
                                Constants.subInfos = response.getSubInfoList();
                            } catch (Exception e) {
                                MyLog.e("登录失败：查询用户订购关系失败, " + e);
                            }
                            break;
                    }
                    // Sent after the switch so the login completes on every outcome, including
                    // network failure or a parse error, in which case Constants.subInfos keeps its
                    // earlier value.
                    sendLoginSuccessEvent();
                    break;
                case 6002:
                    switch (ResponseResult.valueOf(msg.arg1)) {
                        case NOTNEWWORK:
                            ShowMessage.TostMsg("网络访问失败");
                            break;
                        case FAILURE:
                            MyLog.e("登录失败：查询省份产品包失败");
                            break;
                        case SUCCESS:
                            try {
                                String result = msg.obj.toString();
                                ProductListResponse response = ParseUtil.JsonToBean(result, ProductListResponse.class);
                                // An empty list is only logged; any exception while parsing or
                                // reading the list is caught and logged as well.
                                Constants.productInfos = response.getProductList();
                                if (Constants.productInfos.isEmpty()) {
                                    MyLog.e("查询省份产品包不存在");
                                }
                            } catch (Exception e) {
                                MyLog.e("登录失败：查询省份产品包失败, " + e);
                            }
                            break;
                    }
                    // As in case 6001, the success event follows any outcome of the product query.
                    sendLoginSuccessEvent();
                    break;
            }
        }
        return false;
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public int getPanelID() {
        // Fixed panel id for this screen; the agreement link below pushes panel 7 through the same
        // PanelManage.
        return 5;
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick or finish callback writes to the views of a destroyed
        // activity.
        mTimeCount.cancel();
        super.onDestroy();
    }

    private void initView() {
        // 59000 ms total in 1000 ms steps: onTick shows the remaining whole seconds, e.g. 58400 ms
        // left gives 58400 / 1000 = 58 and the label 58S.
        mTimeCount = new TimeCount(59000, 1000);
        topView.setCenterText("登录");
        topView.setLeftClickListener(new TopView.OnLeftClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow pops this panel through PanelManage instead of calling finish().
                PanelManage.getInstance().PopView(null);
            }
        });

        // Adds the underline flag so the agreement text reads as a link; tapping it pushes panel
        // 7.
        tv_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PanelManage.getInstance().PushView(7, null);
            }
        });

        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断手机号码
                if (!TextUtils.isEmpty(et_phone.getText()) && Tools.isMobileNO(et_phone.getText().toString())) {
                    // The format check above uses the raw field text, while the trimmed text
                    // becomes mPhone and is what gets sent.
                    mPhone = et_phone.getText().toString().trim();
                    //如果用户还没有设置过省份，则去获取短信
                    if ("".equals(Constants.AppProvince)) {
                        requestSMSData(mPhone);
                        mTimeCount.start();
                        // The button stays unclickable until TimeCount.onFinish runs, so a second
                        // SMS request cannot start during the countdown.
                        tv_code.setClickable(false);
                    } else {
                        //去请求，判断手机号码，是不是 应用设置的省份
                        requestPhotoCheck(mPhone);
                    }
                } else {
                    ShowMessage.TostMsg("手机号码错误");
                }
                // Called on every tap, whether or not the number was valid.
                onFragmentAppPageLevel("tv_code");
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFragmentAppPageLevel("btn_login");
                //验证条件这里没有写完整，只注意了输入框非空，没有判断  phone 的 合法性
                if (TextUtils.isEmpty(et_phone.getText()) || TextUtils.isEmpty(et_code.getText())) {
                    ShowMessage.TostMsg("信息输入不完整");
                } else {
                    mPhone = et_phone.getText().toString().trim();
                    String pass = et_code.getText().toString().trim();

                    //判断是否是应用台申请使用得手机号  登录
                    if (Constants.isApplyLogin(mPhone, pass)) {
                        // Cancelling without onFinish leaves the code button disabled; this path
                        // closes the screen once the subscription reply arrives.
                        mTimeCount.cancel();
                        setApplyAutoLogin();
                    } else {
                        //完全使用正常的登录流程
                        requestLoginData(mPhone, et_code.getText().toString().trim());
                        // The request is sent before the countdown stops; the code button stays
                        // disabled until the login reply calls onFinish in case 5001.
                        mTimeCount.cancel();
                    }
                }
            }
        });
    }

    /**
     * Logs in without contacting the login server: it writes the same Constants, UserInfo
     * preference and AppConfig values as a successful server login, with a fixed openId, then
     * always queries subscriptions, so case 6001 posts the success event even when no province is
     * set.
     */
    private void setApplyAutoLogin() {
        //应用台申请使用的手机号，直接登陆成功
        Constants.setApplyFirstLogin();

        LoginReturn tokenResult = new LoginReturn();
        tokenResult.phone = mPhone;
        tokenResult.openId = "OPEN_ID_PLACEHOLDER";
        Constants.phone = mPhone;
        Constants.openId = "OPEN_ID_PLACEHOLDER";
        Constants.needLogin = false;
        StoragePreference.ShareInstance().put("UserInfo", new Gson().toJson(tokenResult));
        ShowMessage.TostMsg("登录成功");

        //设置用户的登录信息
        AppConfig.setUserInfo(null, null, mPhone, mPhone, mPhone, 1);

        //查询该用户的订购关系
        requestSubscription(mPhone);
    }

    private void requestSMSData(String phoneNum) {
        // One verification object supplies both the JSON parameters and the timestamp embedded in
        // the user XML, so both parts of the post share one timestamp.
        Verification verification = Tools.getVerification("");
        String jsonParams = new Gson().toJson(verification);

        String userXml = RequestParserXml.userSetValue(phoneNum, 2, verification.getTimestamp());
        String post = RequestParserXml.postString("sendSmsCode", jsonParams, userXml);

        OkHttpHelper.getInstance();
        // Posting with code 5000 makes the reply arrive in handleMessage as msg.what 5000; the
        // call is also registered under that code through addRequestCall.
        RequestCall call = OkHttpHelper.doPost(getActivity(), handler, "http://user.wasu.cn/user_base/http/Server.do", post, 5000);
        addRequestCall(5000, call);
    }

    private void requestLoginData(String phone, String password) {
        Verification verification = Tools.getVerification("");
        String jsonParams = new Gson().toJson(verification);

        // The SMS code typed by the user is sent as the password of a oneLogin action, built the
        // same way as the SMS request; the reply arrives as code 5001.
        String userXml = RequestParserXml.oneLoginValue(phone, password, verification.getTimestamp());
        String post = RequestParserXml.postString("oneLogin", jsonParams, userXml);

        OkHttpHelper.getInstance();
        RequestCall call = OkHttpHelper.doPost(getActivity(), handler, "http://user.wasu.cn/user_base/http/Server.do", post, 5001);
        addRequestCall(5001, call);
    }

    //判断是否是本省的联通手机号
    private void requestPhotoCheck(String phone) {
        // The reply arrives as 6003, where the province returned for the number is compared with
        // Constants.AppProvince.
        RequestCall call = OrderUtil.PhotoCheck(getActivity(), handler, phone, 6003);
        addRequestCall(6003, call);
    }

    private void requestSubscription(String phone) {
        String number = Tools.getSubscriptionNo();
        // Queries by the entered phone and Constants.ProvinceCode; the reply arrives as 6001,
        // which stores subInfos and then finishes the login.
        RequestCall call = OrderUtil.GetSubscription(getActivity(), handler, number, phone, Constants.ProvinceCode, "", 6001);
        addRequestCall(6001, call);
    }

    private void requestProductList(String phone) {
        String number = Tools.getProductNo();
        // Same shape as requestSubscription with a product number from Tools; its reply, code
        // 6002, fills Constants.productInfos and also ends with the success event.
        RequestCall call = OrderUtil.GetProductList(getActivity(), handler, number, phone, Constants.ProvinceCode, "", 6002);
        addRequestCall(6002, call);
    }

    /**
     * Inner, non-static class so its callbacks can update tv_code and btn_login directly;
     * handleMessage also calls onFinish itself to end the countdown early.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            //参数依次为总时长,和计时的时间间隔
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tv_code.setText(millisUntilFinished / 1000 + "S");
        }

        @Override
        public void onFinish() {//计时完毕时触发
            tv_code.setText("重新获取");
            tv_code.setClickable(true);
            //登录按钮 变成激活状态
            btn_login.setSelected(true);
            btn_login.setClickable(true);
        }
    }

    private void sendLoginSuccessEvent() {
        // Every login path ends here: listeners for LoginSuccessEvent on the default bus are
        // notified before this activity finishes.
        EventBus.getDefault().post(new LoginSuccessEvent());
        finish();
    }

}
