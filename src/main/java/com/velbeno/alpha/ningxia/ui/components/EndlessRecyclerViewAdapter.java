package com.velbeno.alpha.ningxia.ui.components;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velbeno.alpha.ningxia.R;

/**
 * Wraps an adapter and adds a pending row at the end while more can be loaded. Binding that row
 * asks the listener for the next page once; onDataReadyAfter reports the outcome and whether yet
 * more exists. With refresh enabled the pending row also shows while the wrapped list is empty.
 */
public class EndlessRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PENDING = Integer.MIN_VALUE;

    private final Context mContext;
    private final RecyclerView.Adapter mAdapter;
    private final RequestToLoadMoreListener mListener;
    private boolean loadMoreEnabled = true;
    private boolean refreshEnabled = false;
    private boolean isRequesting = false;

    public EndlessRecyclerViewAdapter(Context context, RecyclerView.Adapter wrapped, RequestToLoadMoreListener listener) {
        mContext = context;
        mAdapter = wrapped;
        mListener = listener;
        // Changes announced on the wrapped adapter keep their positions: the pending row is last.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    public void enableLoadMore(boolean enable) {
        if (loadMoreEnabled != enable) {
            loadMoreEnabled = enable;
            notifyDataSetChanged();
        }
    }

    public void enableRefresh(boolean enable) {
        if (refreshEnabled != enable) {
            refreshEnabled = enable;
            notifyDataSetChanged();
        }
    }

    /**
     * Called when a requested page has been handled (or failed); hasMore keeps the pending row.
     */
    public void onDataReadyAfter(boolean hasMore) {
        isRequesting = false;
        loadMoreEnabled = hasMore;
        notifyDataSetChanged();
    }

    private boolean showPending() {
        return loadMoreEnabled || (refreshEnabled && mAdapter.getItemCount() == 0);
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount() + (showPending() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < mAdapter.getItemCount() ? mAdapter.getItemViewType(position) : TYPE_PENDING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PENDING) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.view_endless_pending, parent, false)) {
            };
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < mAdapter.getItemCount()) {
            mAdapter.onBindViewHolder(holder, position);
        } else if (loadMoreEnabled && !isRequesting && mListener != null) {
            isRequesting = true;
            mListener.onBeforeLoadMoreRequested();
            mListener.onAfterLoadMoreRequested();
        }
    }

    public interface RequestToLoadMoreListener {
        void onBeforeLoadMoreRequested();

        void onAfterLoadMoreRequested();
    }
}
