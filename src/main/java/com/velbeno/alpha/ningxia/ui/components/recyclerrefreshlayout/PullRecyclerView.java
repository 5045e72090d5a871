package com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.ui.components.EmptyView;

/**
 * Pull-to-refresh list: a SwipeRefreshLayout around a RecyclerView whose adapter is a
 * HeaderAdapter over the caller's BaseRecyclerViewAdapter. Scrolling to the end asks for the next
 * page while the adapter has more. A failure with an empty list shows an EmptyView; tapping it
 * refreshes.
 */
public class PullRecyclerView extends FrameLayout {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private BaseRecyclerViewAdapter baseAdapter;
    private HeaderAdapter headerAdapter;
    private OnRequestRefresh onRequestRefresh;
    private OnRequestMore onRequestMore;
    private boolean isLoadingMore = false;

    public PullRecyclerView(Context context) {
        this(context, null);
    }

    public PullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.setColorSchemeResources(R.color.view_accent);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView = new EmptyView(context);
        emptyView.setVisibility(View.GONE);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestRefresh();
            }
        });
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Scrolled down to the end: ask once for the next page until requestComplete or
                // requestFailure.
                if (dy > 0 && !rv.canScrollVertically(1) && !isLoadingMore && !swipeRefreshLayout.isRefreshing()
                        && baseAdapter != null && baseAdapter.isHasMore() && onRequestMore != null) {
                    isLoadingMore = true;
                    onRequestMore.onRequestMore();
                }
            }
        });
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setRecyclerViewAdapter(BaseRecyclerViewAdapter adapter) {
        baseAdapter = adapter;
        headerAdapter = new HeaderAdapter(adapter);
        recyclerView.setAdapter(headerAdapter);
    }

    public BaseRecyclerViewAdapter getBaseRecyclerViewAdapter() {
        return baseAdapter;
    }

    public HeaderAdapter getHeaderAdapter() {
        return headerAdapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setOnRequestRefresh(OnRequestRefresh onRequestRefresh) {
        this.onRequestRefresh = onRequestRefresh;
    }

    public void setOnRequestMore(OnRequestMore onRequestMore) {
        this.onRequestMore = onRequestMore;
    }

    /**
     * Shows the refresh spinner and asks the owner for the first page.
     */
    public void refresh() {
        swipeRefreshLayout.setRefreshing(true);
        requestRefresh();
    }

    private void requestRefresh() {
        emptyView.setVisibility(View.GONE);
        isLoadingMore = false;
        if (onRequestRefresh != null) {
            onRequestRefresh.onRequestRefresh();
        }
        // The owner may have emptied its list for the new first page.
        if (baseAdapter != null) {
            baseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends the refresh or page load. A failure view already shown stays while the list is empty.
     */
    public void requestComplete() {
        swipeRefreshLayout.setRefreshing(false);
        isLoadingMore = false;
        if (baseAdapter != null && baseAdapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Ends the request; with nothing in the list the image and message fill the view, otherwise
     * the message is shown as a toast.
     */
    public void requestFailure(int imgRes, String msg) {
        swipeRefreshLayout.setRefreshing(false);
        isLoadingMore = false;
        if (baseAdapter == null || baseAdapter.getItemCount() == 0) {
            emptyView.setImg_empty(imgRes);
            emptyView.setDesc_empty(msg);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Negative positions scroll to the top.
     */
    public void smoothScrollToPosition(int position) {
        recyclerView.smoothScrollToPosition(Math.max(0, position));
    }

    public interface OnRequestRefresh {
        void onRequestRefresh();
    }

    public interface OnRequestMore {
        void onRequestMore();
    }
}
