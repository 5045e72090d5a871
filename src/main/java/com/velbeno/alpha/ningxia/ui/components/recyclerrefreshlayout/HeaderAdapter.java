/*
 * Places caller-supplied header views at positions 0 to n-1 and the wrapped adapter's rows after
 * them. Item count, view type and binding each subtract the header count before delegating, and
 * the registered observer adds it to every range notice it relays. Header view types are mapped
 * back to a header index in onCreateViewHolder, so a wrapped type at or below HEADER_TYPE would be
 * read as a header.
 */
package com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts header views above a wrapped adapter. Each header has its own view type below HEADER_TYPE,
 * the wrapped adapter's types pass through, and its change notices are shifted past the headers.
 */
public class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The header at position p gets type HEADER_TYPE - p. For example, the second header is -1001,
     * and onCreateViewHolder turns -1001 back into index 1.
     */
    private static final int HEADER_TYPE = -1000;

    private final RecyclerView.Adapter mAdapter;
    /**
     * List order is display order.
     */
    private final List<View> mHeaders = new ArrayList<View>();

    public HeaderAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // With two headers, a change at wrapped position 3 is announced at position 5.
                notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Moves fall back to a full refresh, as general changes do.
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    public void addHeaderView(View v) {
        mHeaders.add(v);
        // A full refresh is needed because adding a header shifts every wrapped position by one.
        notifyDataSetChanged();
    }

    public boolean containsHeaderView(View v) {
        // Lets callers check before adding, since addHeaderView accepts the same view again.
        return mHeaders.contains(v);
    }

    public void removeAllHeaderView() {
        mHeaders.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaders.size()) {
            return HEADER_TYPE - position;
        }
        return mAdapter.getItemViewType(position - mHeaders.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType <= HEADER_TYPE) {
            View header = mHeaders.get(HEADER_TYPE - viewType);
            // Headers without layout params get full width and wrapped height.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // A header view belongs to one holder only; it is dropped rather than pooled once it
            // leaves the list, so a later holder can take the same view again.
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(header) {
            };
            holder.setIsRecyclable(false);
            return holder;
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders are not bound, because their views arrive already built.
        if (position >= mHeaders.size()) {
            mAdapter.onBindViewHolder(holder, position - mHeaders.size());
        }
    }
}
