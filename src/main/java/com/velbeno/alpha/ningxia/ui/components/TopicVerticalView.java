/*
 * Shows one catalog topic as a two-column grid and lets the user load more of its items, four at a
 * time, by tapping a "more" area. The constructor builds the views and requests page 1. Responses
 * come back as Messages on mHandler and go to handleMessage. On the first page it builds the grid
 * and adapter in drawView; on later pages it appends and refreshes. isLoadMore, which is worked
 * out from the server's total item count, controls whether the "more" area is shown and whether
 * taps on it do anything. initData shrinks the grid back to its first page. Tapping an item's
 * image goes through MyAdapter's listener to onItemClick, which opens the item's detail panel.
 */
package com.velbeno.alpha.ningxia.ui.components;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.panel.PanelManage;
import com.velbeno.alpha.ningxia.ui.components.listener.OnRecyclerViewListener;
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
import com.nornezo.sdk.utils.ParseUtil;

import java.util.ArrayList;
import java.util.List;

public class TopicVerticalView extends LinearLayout implements Handler.Callback, OnRecyclerViewListener {

    Context mContext;
    Handler mHandler;
    RecyclerView recyclerView = null;
    LinearLayout layout_more = null;
    RelativeLayout layout_name = null;
    TextView tv_name = null;
    /**
     * One-based page number of the latest request; it moves back by one when that request fails.
     */
    private int page = 1;
    /**
     * Starts true so the first tap on the "more" area works before any response has arrived.
     */
    private boolean isLoadMore = true;
    /**
     * Stays null until page 1 comes back successfully, because drawView is what creates it.
     */
    private MyAdapter mAdapter;
    /**
     * Shared with MyAdapter by reference; appends here are seen through mList once the adapter is
     * notified.
     */
    private List<TopicItem> mData = new ArrayList<>();
    private String code;
    private Topic topic;
    private boolean isShowName;
    private RequestCall call;

    public TopicVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * initView creates mHandler, so it has to run before requestData hands that handler to doPost.
     */
    public TopicVerticalView(Context context, String code, Topic topic, boolean isShowName) {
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
        // Drops queued responses and cancels the outstanding call, so nothing updates this view
        // after detaching.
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

        View convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_topice_v_recyclerview, this, true);

        recyclerView = (RecyclerView) convertView.findViewById(R.id.listview);
        // Turned off so the grid does not take part in the scrolling of an enclosing scrollable
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
        layout_name = (RelativeLayout) convertView.findViewById(R.id.layout_name);
        tv_name = (TextView) convertView.findViewById(R.id.tv_name);

        // Needs a non-null topic when isShowName is true, since its name is read here.
        if (isShowName) {
            tv_name.setText(topic.topicName);
            layout_name.setVisibility(View.VISIBLE);
        } else {
            layout_name.setVisibility(View.GONE);
        }

        layout_more = (LinearLayout) convertView.findViewById(R.id.layout_more);
        layout_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing once every item has been loaded; otherwise the next page of four
                // is requested.
                if (isLoadMore) {
                    page++;
                    requestData();
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (ResponseResult.valueOf(msg.arg1)) {
            case NOTNEWWORK:
                // Example: if page 2 fails, page returns to 1, so the next tap asks for page 2
                // again.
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
                    // An empty topic or item list is thrown into the catch below, so it is handled
                    // like a failed request.
                    if (topics.isEmpty()) {
                        throw new Exception("数据请求失败");
                    }
                    Topic topic = topics.get(0);
                    List<TopicItem> topicItems = topic.getTopicItems();
                    if (topicItems.isEmpty()) {
                        throw new Exception("数据请求失败");
                    }

                    // Only the first page replaces the data, and it rebuilds the adapter and
                    // layout manager through drawView; later pages append and refresh the whole
                    // list.
                    if (page == 1) {
                        mData.clear();
                        mData.addAll(topicItems);
                        drawView();
                    } else {
                        mData.addAll(topicItems);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Example: 8 items held against a total of 10 shows the "more" area; at 10 of
                    // 10 it is hidden.
                    isLoadMore = mData.size() < response.getItems();
                    if (isLoadMore) {
                        layout_more.setVisibility(View.VISIBLE);
                    } else {
                        layout_more.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    if (page != 1) {
                        page--;
                    }
                    ShowMessage.TostMsg("数据请求失败");
                }
                break;
        }
        return false;
    }

    /**
     * Shrinks the grid back to its first four items and page 1 without a request. It does nothing
     * while only page 1 has been loaded.
     */
    public void initData() {
        if (page > 1) {
            // The "more" area is shown again because trimming leaves items that can be reloaded.
            if (!isLoadMore) {
                isLoadMore = true;
                layout_more.setVisibility(View.VISIBLE);
            }
            page = 1;
            // Keep only the first page of four items
            int i = 4;
            while (i <= mData.size() - 1) {
                mData.remove(i);
            }
            // mAdapter is not null here, because page only goes above 1 after page 1 has loaded
            // and drawView has run.
            mAdapter.notifyDataSetChanged();
        }
    }

    private void requestData() {
        if (call != null) {
            call.cancel();
        }
        // Asks for a page of 4 items, which matches the four-item first page that initData keeps.
        String request = RequestParserXml.requestTopicContent(code,
                topic.topicCode,
                topic.topicName,
                String.valueOf(page),
                "4");
        OkHttpHelper.getInstance();
        call = OkHttpHelper.doPost(mContext, mHandler, "http://catalog.example:8080/catalog_service/catalog", request, 0);
    }

    /**
     * A new adapter and a two-column grid are installed each time page 1 succeeds, bound to the
     * shared mData list.
     */
    private void drawView() {
        mAdapter = new MyAdapter(mContext, mData);
        mAdapter.setOnRecyclerViewListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * position comes from the holder that was tapped and indexes mData. The item is sent to panel
     * 4 as a Content whose folder is this topic, together with the parent code.
     */
    @Override
    public void onItemClick(int position) {
        TopicItem item = mData.get(position);
        Bundle bd = new Bundle();
        bd.putString("parent_code", topic.topicCode);
        bd.putString("position", "1");
        Content content = Tools.changeToContent(item);
        content.folder_code = topic.topicCode;
        bd.putSerializable("content", content);
        PanelManage.getInstance().PushView(4, bd);
    }

    class MyAdapter extends RecyclerView.Adapter {
        Context mContext;
        List<TopicItem> mList = null;
        private OnRecyclerViewListener onRecyclerViewListener;

        public MyAdapter(Context context, List<TopicItem> list) {
            mContext = context;
            mList = list;
        }

        public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
            this.onRecyclerViewListener = onRecyclerViewListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated without a parent, so the item's layout parameters are not taken from the
            // RecyclerView.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_img_horizontal, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            // The holder keeps its current position, so its click listener, which is set once when
            // the holder is created, reports the right item after it is recycled.
            holder.position = position;
            TopicItem item = mList.get(position);

            // TV-series items ("电视剧") show "共N集" when the updated and total counts are equal,
            // otherwise "updated/total".
            if ("电视剧".equals(item.type)) {
                if (item.items.equals(item.update_items)) {
                    holder.tv_series.setText("共" + item.items + "集");
                } else {
                    holder.tv_series.setText(item.update_items + "/" + item.items);
                }
                holder.tv_series.setVisibility(View.VISIBLE);
            } else {
                holder.tv_series.setVisibility(View.GONE);
            }
            holder.tv_desc.setText(item.name);
            holder.tv_desc.setMaxLines(2);
            holder.tv_name.setVisibility(View.GONE);

            // If no image is found, the image view is left as it is.
            ImageFile imageFile = Tools.getImageUrl(item.getImageFiles(), "3", "2", "1");
            if (imageFile != null) {
                holder.image.setImageURI(Uri.parse(imageFile.url));
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the item id.
            return position;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public SimpleDraweeView image;
            public TextView tv_series;
            public TextView tv_desc;
            public TextView tv_name;
            public int position;

            public ViewHolder(View view) {
                super(view);
                image = (SimpleDraweeView) view.findViewById(R.id.img_ico);
                tv_series = (TextView) view.findViewById(R.id.tv_series);
                tv_desc = (TextView) view.findViewById(R.id.tv_desc);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                // Only the image reacts to taps, and it calls back into the outer view when a
                // listener has been set.
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onRecyclerViewListener != null) {
                            onRecyclerViewListener.onItemClick(position);
                        }
                    }
                });
            }
        }
    }

}
