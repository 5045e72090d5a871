/*
 * Loads the user's collection list from the user-centre service, shows it, plays an entry on click
 * and deletes entries. Requests go out through OkHttpHelper with tag 1 for the list and tag 2 for
 * a delete, and come back through handleMessage. There a successful delete posts a change event
 * and fetches the list again. Title, commands, delete body, item conversion and event come from
 * small protected hooks, so a subclass can point the same page at another list.
 */
package com.velbeno.alpha.ningxia.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.eventbus.CollectionEvent;
import com.velbeno.alpha.ningxia.model.CollectDO;
import com.velbeno.alpha.ningxia.panel.PanelManage;
import com.velbeno.alpha.ningxia.sys.Constants;
import com.velbeno.alpha.ningxia.ui.components.TopView;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.BaseRecyclerViewAdapter;
import com.velbeno.alpha.ningxia.utils.ShowMessage;
import com.velbeno.alpha.ningxia.utils.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.okhttp.request.RequestCall;
import com.nornezo.sdk.https.OkHttpHelper;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.userCenter.BaseUCJsonResponse;
import com.nornezo.sdk.models.userCenter.UCJsonObj;
import com.nornezo.sdk.models.userCenter.UCJsonObjListResponse;
import com.nornezo.sdk.models.userCenter.Verification;
import com.nornezo.sdk.req.RequestParserXml;
import com.nornezo.sdk.utils.ParseUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：用户中心的收藏列表，点击播放，可删除（观看历史页面 HistoryActivity 沿用本页面）
 */
public class CollectionActivity extends RootActivity {
    @ViewInject(R.id.topView)
    TopView topView;
    @ViewInject(R.id.listview)
    RecyclerView listview;
    @ViewInject(R.id.tv_empty)
    TextView tv_empty;

    /**
     * Backing list shared with mAdapter; handleMessage clears and refills it in place.
     */
    private final List<CollectDO> mData = new ArrayList<CollectDO>();
    private BaseRecyclerViewAdapter<CollectDO> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        ViewUtils.inject(this);
        topView.setCenterText(getTitleText());
        topView.setLeftClickListener(new TopView.OnLeftClickListener() {
            @Override
            public void onClick(View v) {
                PanelManage.getInstance().PopView(null);
            }
        });
        listview.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseRecyclerViewAdapter<CollectDO>(mData, getItemListener(), R.layout.item_user_list) {
            @Override
            public ArrayList<Integer> bindDataToView(VH viewHolder, int position) {
                CollectDO model = mData.get(position);
                SimpleDraweeView img = viewHolder.get(R.id.item_img);
                TextView title = viewHolder.get(R.id.item_title);
                if (!TextUtils.isEmpty(model.pic)) {
                    img.setImageURI(Uri.parse(model.pic));
                }
                title.setText(model.name);
                ArrayList<Integer> mIds = new ArrayList<Integer>();
                mIds.add(R.id.item_img);
                mIds.add(R.id.item_title);
                mIds.add(R.id.item_delete);
                return mIds;
            }
        };
        listview.setAdapter(mAdapter);
        requestList();
    }

    /**
     * The hooks below default to collection values and must agree with one another, since the list
     * command, delete command, delete body and event all describe the same kind of list.
     */
    protected String getTitleText() {
        return "我的收藏";
    }

    protected String getListCmd() {
        return "collectionList";
    }

    protected String getDeleteCmd() {
        return "deleteCollection";
    }

    /**
     * Wraps the single id in an array for the delete body; the timestamp must match the one in the
     * verification sent with it.
     */
    protected String getDeleteValue(int id, long timestamp) {
        return RequestParserXml.deleteCollection(new int[]{id}, timestamp);
    }

    protected List<CollectDO> toItems(List<UCJsonObj> list) {
        return Tools.changeCollectionList(list);
    }

    protected Object getChangeEvent() {
        return new CollectionEvent(false);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Results are handled only when the base class returns true for the message; this method
        // itself always returns false.
        if (super.handleMessage(msg)) {
            switch (msg.what) {
                case 1:
                    // Cleared before the result is checked, so a failed or unparsable response
                    // leaves an empty list with the empty hint shown.
                    mData.clear();
                    if (isResultSuccess(msg.arg1)) {
                        try {
                            UCJsonObjListResponse response = ParseUtil.JsonToBean(msg.obj.toString(), UCJsonObjListResponse.class);
                            mData.addAll(toItems(response.getUCJsonObjList()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    tv_empty.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                    break;
                case 2:
                    boolean success = false;
                    if (isResultSuccess(msg.arg1)) {
                        try {
                            // Success needs all three: a good network result, a parsable body and
                            // isSuccess from that body; anything else shows the failure toast.
                            success = ParseUtil.JsonToBean(msg.obj.toString(), BaseUCJsonResponse.class).isSuccess();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (success) {
                        // Other screens learn of the deletion through this event before the list
                        // is requested again.
                        EventBus.getDefault().post(getChangeEvent());
                        requestList();
                    } else {
                        ShowMessage.TostMsg("删除失败");
                    }
                    break;
            }
        }
        return false;
    }

    private BaseRecyclerViewAdapter.OnItemClick<CollectDO> getItemListener() {
        return new BaseRecyclerViewAdapter.OnItemClick<CollectDO>() {
            @Override
            public void onItemClick(View v, int position, CollectDO item) {
                // Clicks on the image or the title play the entry; only the delete view removes
                // it.
                if (v.getId() == R.id.item_delete) {
                    requestDelete(item.collection_id);
                    return;
                }
                Bundle bd = new Bundle();
                Content content = new Content();
                // An entry whose cid differs from its parent folder code is opened by the parent
                // code: cid A with parent B opens B, while cid A with parent A opens A.
                if (!item.cid.equals(item.parent_folder_code)) {
                    content.code = item.parent_folder_code;
                } else {
                    content.code = item.cid;
                }
                content.type = item.type;
                content.folder_code = item.folder_code;
                bd.putString("parent_code", item.folder_code);
                bd.putSerializable("content", content);
                // The episode number travels as a string under "position".
                bd.putString("position", String.valueOf(item.episode));
                PanelManage.getInstance().PushView(4, bd);
            }
        };
    }

    private void requestList() {
        // Built once so that the header and the body carry the same timestamp.
        Verification verification = Tools.getVerification(Constants.openId);
        // Asks for page 1 with 100 entries, so entries past the hundredth are not shown.
        String value = RequestParserXml.collectionListValue(1, 100, verification.getTimestamp());
        String request = RequestParserXml.postString(getListCmd(), new Gson().toJson(verification), value);
        RequestCall call = OkHttpHelper.getInstance().doPost(getActivity(), handler,
                "http://user.wasu.cn/user_content/http/Server.do", request, 1);
        // Tag 1 matches both doPost's last argument and case 1 in handleMessage.
        addRequestCall(1, call);
    }

    private void requestDelete(String id) {
        Verification verification = Tools.getVerification(Constants.openId);
        // parseInt throws NumberFormatException when the id is not a decimal number.
        String value = getDeleteValue(Integer.parseInt(id), verification.getTimestamp());
        String request = RequestParserXml.postString(getDeleteCmd(), new Gson().toJson(verification), value);
        RequestCall call = OkHttpHelper.getInstance().doPost(getActivity(), handler,
                "http://user.wasu.cn/user_content/http/Server.do", request, 2);
        // Tag 2 pairs this call with case 2 in handleMessage.
        addRequestCall(2, call);
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public int getPanelID() {
        return 11;
    }
}
