/*
 * Shows one catalog topic as a horizontal strip of item cards and fetches its items page by page
 * from the catalog service. The constructor builds the views and the endless adapter, then sends
 * the first request. Each response comes back as a Message on mHandler and goes through
 * handleMessage. That method updates the shared mData list, moves page back if the request failed,
 * and tells the endless adapter whether more pages remain. When the adapter asks for more,
 * loadMore raises page and sends another request. Detaching from the window drops pending messages
 * and cancels the outstanding call.
 */
package com.velbeno.alpha.ningxia.ui.components;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.panel.PanelManage;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.BaseRecyclerViewAdapter;
import com.velbeno.alpha.ningxia.utils.ShowMessage;
import com.velbeno.alpha.ningxia.utils.Tools;
import com.nornezo.okhttp.request.RequestCall;
import com.nornezo.sdk.https.OkHttpHelper;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.ImageFile;
import com.nornezo.sdk.models.catalog.Topic;
import com.nornezo.sdk.models.catalog.TopicItem;
import com.nornezo.sdk.models.catalog.TopicResponse;
import com.nornezo.sdk.req.RequestParserXml;
import com.nornezo.sdk.req.ResponseResult;
import com.nornezo.sdk.utils.MyLog;
import com.nornezo.sdk.utils.ParseUtil;

import java.util.ArrayList;
import java.util.List;

public class TopicHorizontalViewPro extends LinearLayout implements Handler.Callback, EndlessRecyclerViewAdapter.RequestToLoadMoreListener {

    /**
     * Set in initView; the two-argument constructor never calls it, so this stays null on that
     * path.
     */
    Context mContext;
    Handler mHandler;
    RecyclerView recyclerview = null;
    RelativeLayout layout_name = null;
    TextView tv_name = null;
    /**
     * One-based page number of the latest request; it moves back by one when that request fails,
     * so the next load asks for the same page again.
     */
    private int page = 1;
    /**
     * The base adapter is built on this same list, so items added here only appear on screen once
     * the adapter is notified.
     */
    private List<TopicItem> mData = new ArrayList<>();
    private String code;
    private Topic topic;
    private boolean isShowName;
    /**
     * The last request sent; it is cancelled before a new one starts and when the view is
     * detached.
     */
    private RequestCall call;
    private EndlessRecyclerViewAdapter endlessRecyclerViewAdapter;

    public TopicHorizontalViewPro(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * initView has to run before requestData, because it creates mHandler, which doPost is given
     * as the target for the response.
     */
    public TopicHorizontalViewPro(Context context, String code, Topic topic, boolean isShowName) {
        super(context);
        this.code = code;
        this.topic = topic;
        this.isShowName = isShowName;
        initView(context);
        requestData();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes queued response messages so handleMessage does not run after the view has left
        // the window.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (call != null) {
            call.cancel();
        }
    }

    private void initView(Context context) {
        mContext = context;
        mHandler = new Handler(this);

        View convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_topice_h_recyclerview, this, true);

        recyclerview = (RecyclerView) convertView.findViewById(R.id.recycler_view);
        layout_name = (RelativeLayout) convertView.findViewById(R.id.layout_name);
        tv_name = (TextView) convertView.findViewById(R.id.tv_name);

        // Reads topic.topicName, so when isShowName is true a non-null topic is required this
        // early.
        if (isShowName) {
            tv_name.setText(topic.topicName);
            layout_name.setVisibility(View.VISIBLE);
        } else {
            layout_name.setVisibility(View.GONE);
        }
        setRecyclerview();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Stays false on the network-failure and failure branches, so the endless adapter is told
        // that nothing more can be loaded.
        boolean isLoadMore = false;
        switch (ResponseResult.valueOf(msg.arg1)) {
            case NOTNEWWORK:
                // Example: if the request for page 3 fails, page drops back to 2, and the next
                // loadMore asks for page 3 again; page 1 is never lowered.
                if (page != 1) {
                    page--;
                }
                ShowMessage.TostMsg("网络访问失败");
                break;
            case FAILURE:
                if (page != 1) {
                    page--;
                }
                ShowMessage.TostMsg("数据请求失败");
                break;
            case SUCCESS:
                try {
                    String result = msg.obj.toString();
                    TopicResponse response = ParseUtil.XmlToBean(result, TopicResponse.class);
                    List<Topic> topics = response.getContents();
                    // An empty topic list or item list is thrown into the catch below, so it
                    // counts as a failure: page is rolled back and the message is shown as a
                    // toast.
                    if (topics.isEmpty()) {
                        throw new Exception("数据请求失败");
                    }
                    Topic topic = topics.get(0);
                    List<TopicItem> topicItems = topic.getTopicItems();
                    if (topicItems.isEmpty()) {
                        throw new Exception("数据请求失败");
                    }

                    // The first page replaces the list's contents; later pages are appended.
                    // Example: with 10 items held and 10 new ones, positionStart is 10 and
                    // itemCount is 10.
                    if (page == 1) {
                        mData.clear();
                        mData.addAll(topicItems);
                    } else {
                        int positionStart = mData.size();
                        int itemCount = topicItems.size();
                        mData.addAll(topicItems);
                        endlessRecyclerViewAdapter.getAdapter().notifyItemRangeInserted(positionStart, itemCount);
                    }
                    // Example: 20 items held against a server total of 35 gives true, so loading
                    // may continue; at 35 of 35 it gives false.
                    isLoadMore = mData.size() < response.getItems();
                } catch (Exception e) {
                    if (page != 1) {
                        page--;
                    }
                    ShowMessage.TostMsg(e.getMessage());
                    MyLog.e(e);
                }
                break;
        }
        // Runs for every result type, including failures, so the adapter's loading state is always
        // settled.
        endlessRecyclerViewAdapter.onDataReadyAfter(isLoadMore);
        return false;
    }

    private void setRecyclerview() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Lets the RecyclerView wrap its content height inside this LinearLayout.
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setHasFixedSize(false);

        BaseRecyclerViewAdapter adapter = initAdapter();

        endlessRecyclerViewAdapter = new EndlessRecyclerViewAdapter(mContext, adapter, this);
        // Pull-to-refresh and load-more both start disabled; onDataReadyAfter is what later passes
        // on the isLoadMore result.
        endlessRecyclerViewAdapter.enableRefresh(false);
        endlessRecyclerViewAdapter.enableLoadMore(false);

        recyclerview.setAdapter(endlessRecyclerViewAdapter);
    }

    private BaseRecyclerViewAdapter initAdapter() {
        return new BaseRecyclerViewAdapter<TopicItem>(mData, getItemListener(), R.layout.item_topic_horizontal) {
            @Override
            public ArrayList<Integer> bindDataToView(VH viewHolder, int position) {
                TopicItem model = mData.get(position);
                SimpleDraweeView img_ico = viewHolder.get(R.id.img_ico);
                TextView tv_series = viewHolder.get(R.id.tv_series);
                TextView tv_desc = viewHolder.get(R.id.tv_desc);
                TextView tv_name = viewHolder.get(R.id.tv_name);

                // TV-series cards ("电视剧") get an episode label: "共N集" when the updated count
                // equals the total, otherwise "updated/total", for example "8/20".
                if ("电视剧".equals(model.type)) {
                    if (model.items.equals(model.update_items)) {
                        tv_series.setText("共" + model.items + "集");
                    } else {
                        tv_series.setText(model.update_items + "/" + model.items);
                    }
                    tv_series.setVisibility(View.VISIBLE);
                } else {
                    tv_series.setVisibility(View.GONE);
                }
                tv_desc.setText(model.name);
                tv_desc.setMaxLines(2);
                tv_name.setVisibility(View.GONE);

                // If no image is found, the image view is left as it is.
                ImageFile imageFile = Tools.getImageUrl(model.getImageFiles(), "3", "2", "1");
                if (imageFile != null) {
                    img_ico.setImageURI(Uri.parse(imageFile.url));
                }
                // Gives back to the base adapter a list holding only the image view's id.
                ArrayList<Integer> mIds = new ArrayList<Integer>();
                mIds.add(R.id.img_ico);
                return mIds;
            }
        };
    }

    private BaseRecyclerViewAdapter.OnItemClick<TopicItem> getItemListener() {
        return new BaseRecyclerViewAdapter.OnItemClick<TopicItem>() {
            @Override
            public void onItemClick(View v, int position, TopicItem item) {
                // Packs the clicked item, converted to a Content with this topic's code as its
                // folder, together with the parent code, then pushes panel 4 with that bundle.
                Bundle bd = new Bundle();
                bd.putString("position", "1");
                Content content = Tools.changeToContent(item);
                content.folder_code = topic.topicCode;
                bd.putString("parent_code", topic.topicCode);
                bd.putSerializable("content", content);
                PanelManage.getInstance().PushView(4, bd);
            }
        };
    }

    /**
     * page is raised before the request, so a failure in handleMessage can lower it again.
     */
    private void loadMore() {
        page++;
        requestData();
    }

    private void requestData() {
        if (call != null) {
            call.cancel();
        }
        // Asks for a page of 10 items at the current page number for this topic.
        String request = RequestParserXml.requestTopicContent(code,
                topic.topicCode,
                topic.topicName,
                String.valueOf(page),
                "10");
        OkHttpHelper.getInstance();
        call = OkHttpHelper.doPost(mContext, mHandler, "http://catalog.example:8080/catalog_service/catalog", request, 0);
    }

    @Override
    public void onBeforeLoadMoreRequested() {

    }

    /**
     * The endless adapter calls this when it wants the next page.
     */
    @Override
    public void onAfterLoadMoreRequested() {
        loadMore();
    }
}
