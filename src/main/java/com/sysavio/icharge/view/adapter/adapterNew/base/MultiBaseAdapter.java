/*
 * Adapts a list of items to a RecyclerView with one layout per view type. getItemViewType asks the
 * subclass's getViewType for each row, onCreateViewHolder inflates the layout getItemLayoutId
 * names for that type, and onBindViewHolder hands the row's item and type to convert before
 * attaching the optional click listener. The list passed in is kept as the same reference, so the
 * caller's changes to it show once the adapter is notified.
 */
package com.sysavio.icharge.view.adapter.adapterNew.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnMultiItemClickListeners;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose rows choose their layout by view type: subclasses map a row to a
 * type in getViewType, a type to a layout in getItemLayoutId, and bind it in convert. Its callers
 * never open load-more, so the constructor flag adds no footer.
 */
public abstract class MultiBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    private List<T> mDatas;
    private OnMultiItemClickListeners<T> mItemClickListener;

    public MultiBaseAdapter(Context context, List<T> datas, boolean isOpenLoadMore) {
        mContext = context;
        // A null list becomes an empty one, so getItemCount and binding never meet a null list.
        mDatas = datas == null ? new ArrayList<T>() : datas;
    }

    protected abstract void convert(ViewHolder holder, T data, int position, int viewType);

    protected abstract int getViewType(int position, T data);

    protected abstract int getItemLayoutId(int viewType);

    @Override
    public int getItemViewType(int position) {
        // The item itself is passed along so subclasses can choose the type from the data;
        // position must be below getItemCount.
        return getViewType(position, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public int getDataCount() {
        return mDatas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder is built here through ViewHolder.create, which the cast in onBindViewHolder
        // relies on.
        return ViewHolder.create(mContext, getItemLayoutId(viewType), parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final int viewType = getItemViewType(position);
        convert(viewHolder, mDatas.get(position), position, viewType);
        if (mItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, because
                    // rows can move after binding; -1 (no position) and an index past the list end
                    // fail the range check and the click is ignored.
                    int pos = viewHolder.getAdapterPosition();
                    if (pos >= 0 && pos < mDatas.size()) {
                        mItemClickListener.onItemClick(viewHolder, mDatas.get(pos), viewType, pos);
                    }
                }
            });
        }
    }

    /**
     * Only rows bound after this call get the listener, since it is attached in onBindViewHolder.
     */
    public void setOnMultiItemClickListener(OnMultiItemClickListeners<T> listener) {
        mItemClickListener = listener;
    }
}
