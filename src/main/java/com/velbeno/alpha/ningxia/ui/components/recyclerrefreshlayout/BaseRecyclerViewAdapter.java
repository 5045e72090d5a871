package com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a caller-owned list. Subclasses fill a row in bindDataToView and return the ids of
 * the views that report item clicks (null for none). With several layouts, getMultiDataViewType
 * gives the index into the layout list, which is also the view type.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewAdapter.VH> {

    private List<T> mData;
    private OnItemClick<T> mItemClick;
    private ArrayList<Integer> mLayoutIds;
    private boolean hasMore = false;

    public BaseRecyclerViewAdapter(List<T> data, OnItemClick<T> itemClick, int layoutId) {
        mData = data;
        mItemClick = itemClick;
        mLayoutIds = new ArrayList<Integer>();
        mLayoutIds.add(layoutId);
    }

    public BaseRecyclerViewAdapter(List<T> data, ArrayList<Integer> layoutIds) {
        mData = data;
        mLayoutIds = layoutIds;
    }

    /**
     * Fills the row for data position `position`; returns the ids of the views that get the item
     * click, or null.
     */
    public abstract ArrayList<Integer> bindDataToView(VH viewHolder, int position);

    /**
     * Index into the layout list for this item. Single-layout adapters always use 0.
     */
    public int getMultiDataViewType(int dataListPostion, T model) {
        return 0;
    }

    /**
     * Whether more pages exist; PullRecyclerView asks for the next page only while this is true.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    @Override
    public int getItemViewType(int position) {
        return getMultiDataViewType(position, mData.get(position));
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(mLayoutIds.get(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        ArrayList<Integer> ids = bindDataToView(holder, position);
        if (ids == null || mItemClick == null) {
            return;
        }
        for (Integer id : ids) {
            View view = holder.get(id);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position < mData.size()) {
                            mItemClick.onItemClick(v, position, mData.get(position));
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Holder that looks each child up once and keeps it.
     */
    public static class VH extends RecyclerView.ViewHolder {
        private SparseArray<View> views = new SparseArray<View>();

        public VH(View v) {
            super(v);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V get(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }
    }

    public interface OnItemClick<T> {
        void onItemClick(View v, int position, T item);
    }
}
