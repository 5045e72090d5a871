/*
 * Builds the user tab: a header that reflects login state, horizontal strips of completed
 * downloads, favourites and play history, and rows that open other panels through PanelManage.
 * reFView picks the layout from Constants.needLogin and starts the loads. Downloads come from the
 * local database. Favourites and history are posted over HTTP, and the replies come back to
 * handleMessage under the request ids 5003 and 5007, which fill the lists and build adapters
 * lazily. EventBus handlers either rebuild the view at once (login, logout) or set dirty flags
 * that onHiddenChanged, also run from onResume, consumes to reload only what changed.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.eventbus.CollectionEvent;
import com.velbeno.alpha.ningxia.eventbus.DownLoadEvent;
import com.velbeno.alpha.ningxia.eventbus.LoginSuccessEvent;
import com.velbeno.alpha.ningxia.eventbus.LogoutSuccessEvent;
import com.velbeno.alpha.ningxia.eventbus.OrderEvent;
import com.velbeno.alpha.ningxia.eventbus.PlayHistoryEvent;
import com.velbeno.alpha.ningxia.model.CollectDO;
import com.velbeno.alpha.ningxia.model.DownloadingDO;
import com.velbeno.alpha.ningxia.model.PlayHistoryDO;
import com.velbeno.alpha.ningxia.model.enums.PlayFrom;
import com.velbeno.alpha.ningxia.panel.PanelManage;
import com.velbeno.alpha.ningxia.sys.Constants;
import com.velbeno.alpha.ningxia.ui.components.TopView;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.BaseRecyclerViewAdapter;
import com.velbeno.alpha.ningxia.utils.DataBaseHelper;
import com.velbeno.alpha.ningxia.utils.StoragePreference;
import com.velbeno.alpha.ningxia.utils.Tools;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.okhttp.request.RequestCall;
import com.nornezo.sdk.https.OkHttpHelper;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.userCenter.UCJsonObj;
import com.nornezo.sdk.models.userCenter.UCJsonObjListResponse;
import com.nornezo.sdk.models.userCenter.Verification;
import com.nornezo.sdk.req.RequestParserXml;
import com.nornezo.sdk.req.ResponseResult;
import com.nornezo.sdk.utils.ParseUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import shared.local.data.AppConfig;

/**
 * 我的
 */
public class TabUserFragment extends BaseFragment{
    /**头像*/
    @ViewInject(R.id.img_user)
    ImageView img_user;
    /**我的*/
    @ViewInject(R.id.topView)
    TopView topView;
    /**姓名*/
    @ViewInject(R.id.tv_user)
    TextView  tv_user;
    /**退出登录*/
    @ViewInject(R.id.tv_logout)
    TextView  tv_logout;
    /**我的订购*/
    @ViewInject(R.id.tv_my_order)
    TextView  tv_my_order;
    /**关于版本*/
    @ViewInject(R.id.tv_ver)
    TextView tv_ver;
    /**退出登录布局*/
    @ViewInject(R.id.layout_login)
    LinearLayout layout_login;
    /** 我的订单布局*/
    @ViewInject(R.id.layout_order)
    RelativeLayout layout_order;
    /**下载布局*/
    @ViewInject(R.id.layout_down)
    RelativeLayout layout_down;
    /**历史布局*/
    @ViewInject(R.id.layout_history)
    RelativeLayout layout_history;
    /**我的收藏布局*/
    @ViewInject(R.id.layout_fav)
    RelativeLayout layout_fav;
    /** 我的预约布局*/
    @ViewInject(R.id.layout_boooing)
    RelativeLayout layout_boooing;
    /** 设置布局*/
    @ViewInject(R.id.layout_set)
    RelativeLayout layout_set;
    /**关于我们布局*/
    @ViewInject(R.id.layout_about)
    RelativeLayout layout_about;

    /**下载列表*/
    @ViewInject(R.id.down_listview)
    RecyclerView down_listview;
    /**收藏列表*/
    @ViewInject(R.id.fav_listview)
    RecyclerView fav_listview;
    /**历史列表*/
    @ViewInject(R.id.history_listview)
    RecyclerView history_listview;
    /**预约列表*/
    @ViewInject(R.id.boooing_listview)
    RecyclerView boooing_listview;

    /**
     * Each adapter is created once, on the first successful load, by its initXxxAdapter method;
     * after that only notifyDataSetChanged is called on it.
     */
    private BaseRecyclerViewAdapter<DownloadingDO> mDownloadingAdapter;
    private BaseRecyclerViewAdapter<CollectDO> mCollectAdapter;
    private BaseRecyclerViewAdapter<PlayHistoryDO> mHistoryAdapter;;
    /**
     * The three lists are refilled in place with clear and addAll, never reassigned. The adapters'
     * bindDataToView reads these fields directly, so replacing a list object would leave the strip
     * showing stale or mismatched rows.
     */
    private List<DownloadingDO> mDownloadingData =  new ArrayList<DownloadingDO>();
    private List<CollectDO> mCollectData =  new ArrayList<CollectDO>();
    private List<PlayHistoryDO> mHistoryData =  new ArrayList<PlayHistoryDO>();

    //数据改变重新刷新数据
    private boolean isChangeDownloaded = false;
    /**
     * The dirty flags are set by the EventBus handlers at the bottom and are reset in
     * onHiddenChanged just before the matching reload. An update that arrives while the tab is
     * hidden therefore costs one reload when the tab is next shown, not one per event.
     */
    private boolean isChangeHistory = false;
    private boolean isChangeCollect = false;

    /**
     * The database handle is obtained in onCreateView. requestDownloadingData needs it, and the
     * first call to that method comes from initView in onActivityCreated, which runs later.
     */
    private DbUtils mDbUtils;
    /**
     * mSecretNumber counts quick taps on the version label. mLastClickTime holds the uptime of the
     * previous tap and starts at 0, so the first tap always falls outside the 5000 ms window.
     */
    private int mSecretNumber = 0;
    private long mLastClickTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated without a parent. ViewUtils.inject must run before any @ViewInject
        // field is touched, because it is what fills those fields from this view.
        View view = inflater.inflate(R.layout.fragment_tab_user, null);
        ViewUtils.inject(this,view);
        mDbUtils = DataBaseHelper.getInstance(getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners and the first data load are set up here rather than in onCreateView, once the
        // hosting activity exists, because getActivity() and getResources() are used by the load
        // and render code.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming takes the same path as the tab being shown, so pending dirty flags are served
        // in both cases.
        onHiddenChanged(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When logged in, each list whose flag is set is reloaded. When logged out, only downloads
        // can be reloaded, since favourites and history are account data; their flags are never
        // set while logged out, because those event handlers check needLogin.
        if (!hidden && !Constants.needLogin) {
            if (isChangeDownloaded) {
                isChangeDownloaded = false;
                requestDownloadingData();
            }

            if (isChangeHistory) {
                isChangeHistory = false;
                requestHistoryData();
            }

            if (isChangeCollect) {
                isChangeCollect = false;
                requestCollectionData();
            }
        } else if (!hidden && isChangeDownloaded) {
            isChangeDownloaded = false;
            requestDownloadingData();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // If the base class declines the message, this method stops here and nothing below runs.
        // Otherwise it always returns false after dispatching on msg.what.
        if (!super.handleMessage(msg)) {
            return false;
        }
        switch (msg.what) {
            // 5003 is the request id that requestCollectionData passes to doPost and to
            // addRequestCall, so the reply to that request arrives here.
            case 5003:// 收藏列表
                // The list is cleared before the result is known. On NOTNEWWORK or FAILURE the
                // isEmpty check below therefore always passes, and the strip is hidden.
                mCollectData.clear();
                switch (ResponseResult.valueOf(msg.arg1)) {
                    case NOTNEWWORK:
                    case FAILURE:
                        if (mCollectData.isEmpty()) {
                            fav_listview.setVisibility(View.GONE);
                        }
                        break;
                    case SUCCESS:
                        try {
                            String str = msg.obj.toString();
                            UCJsonObjListResponse response =
                                    ParseUtil.JsonToBean(str, UCJsonObjListResponse.class);
                            List<UCJsonObj> list = response.getUCJsonObjList();
                            // An empty server list is routed through the catch block on purpose,
                            // so "no records", a parse failure and a missing msg.obj all end the
                            // same way, with the strip hidden.
                            if (list.isEmpty()) {
                                throw new Exception("无收藏记录");
                            } else {
                                mCollectData.clear();
                                // Tools.changeCollectionList maps the server objects to CollectDO
                                // rows. initCollectionAdapter then either builds the adapter or
                                // just notifies it, because it binds from this same list.
                                mCollectData.addAll(Tools.changeCollectionList(list));
                                initCollectionAdapter();
                                fav_listview.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            if (mCollectData.isEmpty()) {
                                fav_listview.setVisibility(View.GONE);
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;

            // 5007 pairs with requestHistoryData the same way 5003 pairs with the collection
            // request. The handling mirrors the collection case, with Tools.changePlayHistoryList
            // as the mapper.
            case 5007:// 历史列表
                mHistoryData.clear();
                switch (ResponseResult.valueOf(msg.arg1)) {
                    case NOTNEWWORK:
                    case FAILURE:
                        if (mHistoryData.isEmpty()) {
                            history_listview.setVisibility(View.GONE);
                        }
                        break;
                    case SUCCESS:
                        try {
                            String str = msg.obj.toString();
                            UCJsonObjListResponse response =
                                    ParseUtil.JsonToBean(str, UCJsonObjListResponse.class);
                            List<UCJsonObj> list = response.getUCJsonObjList();
                            if (list.isEmpty()) {
                                throw new Exception("无播放记录");
                            } else {
                                mHistoryData.clear();
                                mHistoryData.addAll(Tools.changePlayHistoryList(list));
                                initHistoryAdapter();
                                history_listview.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            if (mHistoryData.isEmpty()) {
                                history_listview.setVisibility(View.GONE);
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
        return false;
    }

    private void initView() {
        topView.setCenterText("我的");
        img_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar only does something while logged out; it pushes panel 5.
                if (Constants.needLogin) {
                    PanelManage.getInstance().PushView(5, null);
                }
            }
        });
        tv_logout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logout resets AppConfig with the current phone value, blanks the stored
                // "UserInfo" preference, and clears the login globals. Only then does it post
                // LogoutSuccessEvent, so any handler, including the one below that calls reFView,
                // sees needLogin already true.
                AppConfig.setUserInfo(null, null, Constants.phone, Constants.phone, Constants.phone,2);
                StoragePreference.ShareInstance().put("UserInfo", "");
                Constants.needLogin = true;
                Constants.phone = "";
                Constants.openId = "";
                EventBus.getDefault().post(new LogoutSuccessEvent());
            }
        });
        layout_order.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PanelManage.getInstance().PushView(8, null);
            }
        });
        layout_down.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PanelManage.getInstance().PushView(15, null);
            }
        });
        layout_history.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PanelManage.getInstance().PushView(14, null);
            }
        });

        layout_fav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PanelManage.getInstance().PushView(11, null);
            }
        });
        layout_boooing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PanelManage.getInstance().PushView(18, null);
            }
        });
        layout_set.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PanelManage.getInstance().PushView(9, null);
            }
        });
        layout_about.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PanelManage.getInstance().PushView(10, null);
            }
        });
        // The label text is "LIVE " followed by Constants.versionName.
        tv_ver.setText("LIVE " + Constants.versionName );
        tv_ver.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Each tap is compared only with the one before it. For example, with taps one
                // second apart, tap 1 resets the count to 0 and taps 2 to 11 raise it to 10. Tap
                // 11 then pushes panel 22 and resets the count. Any gap of 5000 ms or more starts
                // the count over.
                long currentClickTime = SystemClock.uptimeMillis();
                long elapsedTime = currentClickTime - mLastClickTime;
                mLastClickTime = currentClickTime;
                // 5秒内连续点击计数，满十次归零
                if (elapsedTime < 5000) {
                    mSecretNumber++;
                    if (10 == mSecretNumber) {
                        mSecretNumber = 0;
                        PanelManage.getInstance().PushView(22, null);
                    }
                } else {
                    mSecretNumber = 0;
                }
            }
        });
        reFView();
    }
    private void reFView() {
        // Logged-out mode hides the account-only strips and the logout and order rows, and loads
        // only downloads. Logged-in mode shows everything and starts all three loads. Each load
        // may hide its own strip again if it finds nothing.
        if (Constants.needLogin) {
            img_user.setImageResource(R.drawable.ico_user_n);
            tv_user.setText( "点击登录");
            tv_user.setTextColor(getResources().getColor(R.color.text_757575));
            layout_login.setVisibility(View.GONE);
            layout_order.setVisibility(View.GONE);
            down_listview.setVisibility(View.VISIBLE);
            history_listview.setVisibility(View.GONE);
            fav_listview.setVisibility(View.GONE);
            boooing_listview.setVisibility(View.GONE);
            // The downloads strip is set visible just above, but requestDownloadingData hides it
            // again when no completed downloads exist or the query throws.
            requestDownloadingData();
        } else {
            img_user.setImageResource(R.drawable.ico_user_p);
            // The welcome text appends Constants.phone, which the logout handler sets to the empty
            // string.
            tv_user.setText( "欢迎你," + Constants.phone);
            tv_user.setTextColor(getResources().getColor(R.color.text_FF9800));
            layout_login.setVisibility(View.VISIBLE);
            // The order row appears only when a province is set and the subscription list is
            // non-null and non-empty. Any one failing hides it.
            if ("".equals(Constants.AppProvince) || Constants.subInfos == null || Constants.subInfos.isEmpty()
                    ) {
                layout_order.setVisibility(View.GONE);
            }else {
                layout_order.setVisibility(View.VISIBLE);
            }
                
            down_listview.setVisibility(View.VISIBLE);
            layout_history.setVisibility(View.VISIBLE);
            history_listview.setVisibility(View.VISIBLE);
            layout_fav.setVisibility(View.VISIBLE);
            fav_listview.setVisibility(View.VISIBLE);
            layout_boooing.setVisibility(View.VISIBLE);
            boooing_listview.setVisibility(View.VISIBLE);
            requestDownloadingData();
            requestHistoryData();
            requestCollectionData();
        }
        // refreshOrderTitle always sets the same fixed text, whether called here or from
        // OrderEvent.
        refreshOrderTitle();
    }

    private void refreshOrderTitle() {
        tv_my_order.setText("我的订购");
    }
    // ///////////////////下载////////////////////////////
    private void initDownloadingAdapter() {
        // Horizontal LinearLayoutManager makes each strip scroll sideways. The manager and adapter
        // are attached only on this first call.
        if (mDownloadingAdapter == null) {
            LinearLayoutManager linearLayoutManager =
                    new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            down_listview.setLayoutManager(linearLayoutManager);
            mDownloadingAdapter = new BaseRecyclerViewAdapter<DownloadingDO>(mDownloadingData,
                    getDownloadingItemListener(), R.layout.item_collection_h) {
                @Override
                public ArrayList<Integer> bindDataToView(VH viewHolder,
                        int position) {
                    // The row is read from the field by position. Only the picture and name are
                    // shown, and the image URI is set only when pic is non-empty.
                    DownloadingDO model = mDownloadingData.get(position);
                    
                    SimpleDraweeView img =
                            viewHolder.get(R.id.item_img);
                    TextView title =
                            viewHolder.get(R.id.item_title);
                    if (!TextUtils.isEmpty(model.pic)) {
                        img.setImageURI(Uri.parse(model.pic));
                    }
                    title.setText(model.name);
                    // The returned list holds only R.id.item_img. The favourite and history click
                    // listeners act only when the clicked view has that id.
                    ArrayList<Integer> mIds = new ArrayList<Integer>();
                    mIds.add(R.id.item_img);
                    return mIds;
                }
            };
            down_listview.setAdapter(mDownloadingAdapter);
        } else {
            mDownloadingAdapter.notifyDataSetChanged();
        }
    }

    private BaseRecyclerViewAdapter.OnItemClick<DownloadingDO> getDownloadingItemListener() {
        return new BaseRecyclerViewAdapter.OnItemClick<DownloadingDO>() {

            @Override
            public void onItemClick(View v, int position,
                    DownloadingDO item) {
                //播放
                Bundle bd = new Bundle();
                // Playback of a completed download uses the stored local path with ".m3u8"
                // appended. For example, a localUrl of /x/y becomes /x/y.m3u8. The bundle is
                // tagged with PlayFrom.Load and handed to panel 4.
                bd.putString("loadPath", item.localUrl+".m3u8");
                bd.putInt("from", PlayFrom.Load.value());
                PanelManage.getInstance().PushView(4, bd);
            }
        };
    }

    private void requestDownloadingData() {
        try {
            mDownloadingData.clear();
            // Only rows whose process column equals the completed-status text "下载已完成" are shown;
            // rows in other states are skipped.
            List<DownloadingDO> downloaded = mDbUtils.findAll(Selector.from(DownloadingDO.class).where(
                    "process", "==", "下载已完成"));
            if (downloaded != null && downloaded.size() > 0) {
                // The query result is reversed and then capped at 10. For example, 14 rows in
                // query order r1..r14 show as r14 down to r5.
                Collections.reverse(downloaded);
                if (downloaded.size() > 10) {
                    mDownloadingData.addAll(downloaded.subList(0, 10));
                } else {
                    mDownloadingData.addAll(downloaded);
                }
                down_listview.setVisibility(View.VISIBLE);
                initDownloadingAdapter();
            } else {
                down_listview.setVisibility(View.GONE);
            }
        } catch (DbException e) {
            // A database error is treated like an empty result, and the strip is hidden.
            e.printStackTrace();
            down_listview.setVisibility(View.GONE);
        }
    }
    // ///////////////////收藏////////////////////////////
    private void initCollectionAdapter() {
        if (mCollectAdapter == null) {
            LinearLayoutManager linearLayoutManager =
                    new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            fav_listview.setLayoutManager(linearLayoutManager);

            mCollectAdapter = new BaseRecyclerViewAdapter<CollectDO>(mCollectData,
                    getCollectItemListener(), R.layout.item_collection_h) {
                @Override
                public ArrayList<Integer> bindDataToView(VH viewHolder,
                        int position) {
                    CollectDO model = mCollectData.get(position);
                    
                    SimpleDraweeView img =
                            viewHolder.get(R.id.item_img);
                    TextView title =
                            viewHolder.get(R.id.item_title);
                    if (!TextUtils.isEmpty(model.pic)) {
                        img.setImageURI(Uri.parse(model.pic));
                    }
                    title.setText(model.name);
                    ArrayList<Integer> mIds = new ArrayList<Integer>();
                    mIds.add(R.id.item_img);
                    return mIds;
                }
            };
            fav_listview.setAdapter(mCollectAdapter);
        } else {
            mCollectAdapter.notifyDataSetChanged();
        }
    }

    private BaseRecyclerViewAdapter.OnItemClick<CollectDO> getCollectItemListener() {
        return new BaseRecyclerViewAdapter.OnItemClick<CollectDO>() {

            @Override
            public void onItemClick(View v, int position,
                    CollectDO item) {
                // Only taps on the picture view open playback; any other reported view id falls to
                // default and is ignored.
                switch (v.getId()) {
                    case R.id.item_img:
                        Bundle bd = new Bundle();
                        Content content = new Content();
                        // When cid differs from parent_folder_code, the content code is taken from
                        // parent_folder_code. For example, cid "A" with parent "B" gives code "B".
                        if (!item.cid.equals(item.parent_folder_code)) {
                            content.code = item.parent_folder_code;
                        } else {
                            content.code = item.cid;
                        }
                        content.type = item.type;
                        content.folder_code = item.folder_code;
                        bd.putString("parent_code", item.folder_code);
                        bd.putSerializable("content", content);
                        // The episode is passed as a string under "position", alongside the folder
                        // code under "parent_code" and the serialized Content, to panel 4.
                        bd.putString("position",String.valueOf(item.episode));
                        PanelManage.getInstance().PushView(4, bd);
                        break;
                    default:
                        break;
                }
            }
        };
    }
    private void requestCollectionData() {
        // The request is signed with a Verification built from Constants.openId. The same
        // verification's timestamp goes into the value part, so the two parts of the request
        // agree.
        Verification verification = Tools.getVerification(Constants.openId);
        String verificationJson = new Gson().toJson(verification);
        // collectionListValue is called with 1 and 10. The action name "collectionList" selects
        // the server operation.
        String value = RequestParserXml.collectionListValue(1, 10, verification.getTimestamp());
        String request = RequestParserXml.postString("collectionList", verificationJson, value);
        OkHttpHelper httpHelper = OkHttpHelper.getInstance();
        RequestCall call =
                httpHelper
                        .doPost(
                                getActivity(),
                                handler,
                                "http://user.wasu.cn/user_content/http/Server.do",
                                request, 5003);
        // The call is registered under 5003, the same id doPost tags the reply with, so
        // handleMessage and the base class's request tracking refer to the same request.
        addRequestCall(5003, call);
    }
    // ///////////////////历史////////////////////////////
    private void initHistoryAdapter() {
        if (mHistoryAdapter == null) {
            LinearLayoutManager linearLayoutManager =
                    new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            history_listview.setLayoutManager(linearLayoutManager);

            mHistoryAdapter = new BaseRecyclerViewAdapter<PlayHistoryDO>(mHistoryData,
                    getHistoryItemListener(), R.layout.item_collection_h) {
                @Override
                public ArrayList<Integer> bindDataToView(VH viewHolder,
                        int position) {
                    PlayHistoryDO model = mHistoryData.get(position);
                   
                    SimpleDraweeView img =
                            viewHolder.get(R.id.item_img);
                    TextView title =
                            viewHolder.get(R.id.item_title);
                    if (!TextUtils.isEmpty(model.pic)) {
                        img.setImageURI(Uri.parse(model.pic));
                    }
                    title.setText(model.name);
                    ArrayList<Integer> mIds = new ArrayList<Integer>();
                    mIds.add(R.id.item_img);
                    return mIds;
                }
            };
            history_listview.setAdapter(mHistoryAdapter);
        } else {
            mHistoryAdapter.notifyDataSetChanged();
        }
    }

    private BaseRecyclerViewAdapter.OnItemClick<PlayHistoryDO> getHistoryItemListener() {
        return new BaseRecyclerViewAdapter.OnItemClick<PlayHistoryDO>() {

            @Override
            public void onItemClick(View v, int position,
                    PlayHistoryDO item) {
                switch (v.getId()) {
                    case R.id.item_img:
                        Bundle bd = new Bundle();
                        Content content = new Content();
                        // Same code selection as for favourites: parent_folder_code is used when
                        // it differs from cid, otherwise cid.
                        if (!item.cid.equals(item.parent_folder_code)) {
                            content.code = item.parent_folder_code;
                        } else {
                            content.code = item.cid;
                        }
                        content.type = item.type;
                        content.folder_code = item.folder_code;
                        bd.putString("parent_code", item.folder_code);
                        bd.putSerializable("content", content);
                        bd.putString("position",String.valueOf(item.episode));
                        PanelManage.getInstance().PushView(4, bd);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void requestHistoryData() {
        Verification verification = Tools.getVerification(Constants.openId);
        String verificationJson = new Gson().toJson(verification);
        // History reuses the collection value builder with the same arguments; only the action
        // name "historyList" and the id 5007 differ.
        String value = RequestParserXml.collectionListValue(1, 10, verification.getTimestamp());
        String request = RequestParserXml.postString("historyList", verificationJson, value);
        OkHttpHelper httpHelper = OkHttpHelper.getInstance();
        RequestCall call =
                httpHelper
                        .doPost(
                                getActivity(),
                                handler,
                                "http://user.wasu.cn/user_content/http/Server.do",
                                request, 5007);
        addRequestCall(5007, call);
    }
// 登录成功
    public void onEventMainThread(LoginSuccessEvent event) {
        // Login and logout rebuild the whole tab at once instead of setting flags, because the
        // layout itself changes with login state.
        reFView();
    }

    public void onEventMainThread(LogoutSuccessEvent event) {
        reFView();
    }

    // 收藏刷新
    public void onEventMainThread(CollectionEvent event) {
        // Favourite changes made while logged out are ignored; the next login runs reFView, which
        // reloads favourites anyway.
        if (!Constants.needLogin) {
            isChangeCollect = true;
        }
    }

    // 历史刷新
    public void onEventMainThread(PlayHistoryEvent event) {
        if (!Constants.needLogin) {
            isChangeHistory = true;
        }
    }

    // 下载刷新
    public void onEventMainThread(DownLoadEvent event) {
        // Download events with flag 2 or 3 mark the list dirty; any other flag value leaves it
        // untouched. This holds whether or not the user is logged in.
        if (event.flag == 2) {
            isChangeDownloaded = true;
        } else if (event.flag == 3) {
            isChangeDownloaded = true;
        }
    }

    public void onEventMainThread(OrderEvent event) {
        // Order changes only reapply the fixed order title; they trigger no data reload.
        refreshOrderTitle();
    }
}
