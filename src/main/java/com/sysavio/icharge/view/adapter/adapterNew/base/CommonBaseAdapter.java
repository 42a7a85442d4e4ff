/*
 * RecyclerView adapter base with one item layout and an optional load-more footer. Subclasses give
 * the layout and bind each item in convert, and click listeners are attached after convert. When
 * load-more is open and the list is not empty, one footer row follows the items. It shows the view
 * for mLoadState: loading, end, failed or nothing. Binding the footer in the loading state asks
 * the OnLoadMoreListener for the next page, at most once until setNewData, setLoadMoreData or a
 * state change clears mLoading.
 */
package com.sysavio.icharge.view.adapter.adapterNew.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemChildClickListener;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemClickListener;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemLongClickListener;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-layout RecyclerView adapter: subclasses give the item layout and bind one item in
 * convert. With load-more open (constructor flag) a footer row follows a non-empty list; it shows
 * the loading, failed or end view, and while it shows the loading view with auto load-more open,
 * binding it asks the OnLoadMoreListener for the next page.
 */
public abstract class CommonBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    /**
     * Any value different from TYPE_ITEM works; it just keeps footer holders apart from item
     * holders.
     */
    private static final int TYPE_FOOTER = 100002;

    private static final int STATE_NONE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_END = 2;
    private static final int STATE_FAILED = 3;

    protected Context mContext;
    /**
     * The list given to the constructor is kept as is, so a caller that fills it and calls
     * notifyDataSetChanged sees its rows. setNewData replaces it with a copy.
     */
    private List<T> mDatas;
    private boolean mOpenLoadMore;
    private boolean mAutoLoadMore;
    /**
     * Set by closeAutoLoadMoreEnd and cleared only by reset, so it stops requests even while the
     * footer still shows the loading view.
     */
    private boolean mAutoLoadClosed;
    /**
     * Set when a request is posted, so rebinding the footer during layout doesn't ask for the same
     * page twice.
     */
    private boolean mLoading;
    /**
     * Starts as loading, so the first time the footer is bound, with auto load-more open, it asks
     * for page two.
     */
    private int mLoadState = STATE_LOADING;

    private View mLoadingView;
    private View mLoadFailedView;
    private View mLoadEndView;

    private OnItemClickListener<T> mItemClickListener;
    private OnItemLongClickListener<T> mItemLongClickListener;
    private OnLoadMoreListener mLoadMoreListener;
    private SparseArray<OnItemChildClickListener<T>> mItemChildListeners = new SparseArray<>();

    public CommonBaseAdapter(Context context, List<T> datas, boolean isOpenLoadMore) {
        mContext = context;
        // A null list becomes an empty one, so every method can use mDatas without checking.
        mDatas = datas == null ? new ArrayList<T>() : datas;
        mOpenLoadMore = isOpenLoadMore;
    }

    protected abstract int getItemLayoutId();

    protected abstract void convert(ViewHolder holder, T data, int position);

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Ten rows with the footer give 11, and position 10 is the footer; an empty list has no
        // footer, so it never asks for more.
        return mDatas.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The footer is an empty frame that showFooterState fills, so one holder type can show
            // every state.
            FrameLayout footer = new FrameLayout(mContext);
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return ViewHolder.create(footer);
        }
        return ViewHolder.create(mContext, getItemLayoutId(), parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            showFooterState((FrameLayout) holder.itemView);
            // Asks only in the loading state with auto load-more open, not closed, no request
            // running and a listener set; any one of these missing leaves the footer as just a
            // view.
            if (mLoadState == STATE_LOADING && mAutoLoadMore && !mAutoLoadClosed && !mLoading
                    && mLoadMoreListener != null) {
                // Set before posting, so a rebind before the runnable runs doesn't post a second
                // request.
                mLoading = true;
                // Posted, since the listener may change the data while the list lays out.
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The false argument is passed on every request made from here.
                        mLoadMoreListener.onLoadMore(false);
                    }
                });
            }
            return;
        }
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Item positions equal list indexes, because the footer, if present, is always last.
        convert(viewHolder, mDatas.get(position), position);
        // Listeners are bound after convert, so they take over any click listeners convert set on
        // the same views.
        bindListeners(viewHolder);
    }

    private void bindListeners(final ViewHolder holder) {
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not bind time, so it is still right
                    // after rows move. The range check skips the footer and the -1 a detached
                    // holder returns.
                    int pos = holder.getAdapterPosition();
                    if (pos >= 0 && pos < mDatas.size()) {
                        mItemClickListener.onItemClick(holder, mDatas.get(pos), pos);
                    }
                }
            });
        }
        if (mItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos >= 0 && pos < mDatas.size()) {
                        mItemLongClickListener.onItemLongClick(holder, mDatas.get(pos), pos);
                        return true;
                    }
                    return false;
                }
            });
        }
        // Every registered child id is looked up in the row; a layout without that view is
        // skipped, so one adapter can register ids that only some layouts have.
        for (int i = 0; i < mItemChildListeners.size(); i++) {
            final OnItemChildClickListener<T> listener = mItemChildListeners.valueAt(i);
            View child = holder.getView(mItemChildListeners.keyAt(i));
            if (child == null) {
                continue;
            }
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos >= 0 && pos < mDatas.size()) {
                        listener.onItemChildClick(holder, mDatas.get(pos), pos);
                    }
                }
            });
        }
    }

    private boolean hasFooter() {
        // Load-more must be open and there must be rows; an empty list never gets a footer.
        return mOpenLoadMore && !mDatas.isEmpty();
    }

    private boolean isFooter(int position) {
        // The footer can only be the last position.
        return hasFooter() && position == getItemCount() - 1;
    }

    private void showFooterState(FrameLayout footer) {
        View view = null;
        if (mLoadState == STATE_LOADING) {
            view = mLoadingView;
        } else if (mLoadState == STATE_END) {
            view = mLoadEndView;
        } else if (mLoadState == STATE_FAILED) {
            view = mLoadFailedView;
        }
        // Cleared every time so the footer holds only the view for the current state; STATE_NONE
        // leaves it empty.
        footer.removeAllViews();
        if (view != null) {
            // One view object is shared by every footer holder and can have only one parent, so it
            // is taken from its old frame before being added here.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            footer.addView(view);
        }
    }

    private View inflate(int layoutId) {
        // The throwaway FrameLayout gives the inflater a parent for the layout's size attributes;
        // with attachToRoot false the view is not added to it.
        return LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false);
    }

    public T getData(int position) {
        return mDatas.get(position);
    }

    public List<T> getAllData() {
        return mDatas;
    }

    /**
     * Shows a copy of the given rows, so the caller may keep changing its own list.
     */
    public void setNewData(List<T> datas) {
        // A null list becomes empty, which also removes the footer. mLoadState is left as it was,
        // so after loadEnd the footer still shows the end view until reset.
        mDatas = datas == null ? new ArrayList<T>() : new ArrayList<>(datas);
        // Clearing mLoading lets the footer's next bind ask for another page.
        mLoading = false;
        notifyDataSetChanged();
    }

    /**
     * Appends a page and lets the footer ask for the next one.
     */
    public void setLoadMoreData(List<T> datas) {
        if (datas != null) {
            // Adds to the current list, which may be the caller's own list if setNewData was never
            // called; null adds nothing.
            mDatas.addAll(datas);
        }
        mLoading = false;
        // A full refresh rebinds the footer, which then asks for the next page if it is still in
        // the loading state.
        notifyDataSetChanged();
    }

    public void setLoadingView(int layoutId) {
        mLoadingView = inflate(layoutId);
    }

    public void setLoadFailedView(int layoutId) {
        mLoadFailedView = inflate(layoutId);
        // Tapping the failed view calls reset, which puts the footer back in loading; its rebind
        // then asks for the page again if auto load-more is open.
        mLoadFailedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
    }

    public void setLoadEndView(int layoutId) {
        mLoadEndView = inflate(layoutId);
    }

    public void openAutoLoadMore() {
        mAutoLoadMore = true;
    }

    /**
     * Stops asking for pages until reset or openAutoLoadMoreEnd.
     */
    public void closeAutoLoadMoreEnd() {
        // Does not refresh the footer, so it keeps whatever view it shows; only the requests stop.
        mAutoLoadClosed = true;
        mLoading = false;
    }

    /**
     * Asks for pages again after loadEnd or closeAutoLoadMoreEnd.
     */
    public void openAutoLoadMoreEnd() {
        // Same as reset, so it also clears a loadEnd or loadFailed state.
        reset();
    }

    /**
     * The footer shows the end view and no more pages are asked for.
     */
    public void loadEnd() {
        // In the end state the bind condition fails, so no more pages are asked for until reset.
        mLoadState = STATE_END;
        mLoading = false;
        notifyFooter();
    }

    /**
     * The footer shows the failed view; tapping it asks for the page again.
     */
    public void loadFailed() {
        mLoadState = STATE_FAILED;
        mLoading = false;
        notifyFooter();
    }

    /**
     * Empties the footer.
     */
    public void clearLoadView() {
        // The footer row stays in the list but shows nothing, and no requests are made.
        mLoadState = STATE_NONE;
        mLoading = false;
        notifyFooter();
    }

    /**
     * Back to the loading footer, asking for pages again.
     */
    public void reset() {
        mLoadState = STATE_LOADING;
        // Clears the closed flag, so reset also undoes closeAutoLoadMoreEnd.
        mAutoLoadClosed = false;
        mLoading = false;
        notifyFooter();
    }

    private void notifyFooter() {
        // Refreshes only the footer row. With no footer, the new state is shown once rows appear.
        if (hasFooter()) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        mItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(int viewId, OnItemChildClickListener<T> listener) {
        // One listener per view id; registering the same id again replaces the earlier listener.
        // It takes effect for rows bound after this call.
        mItemChildListeners.put(viewId, listener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }
}
