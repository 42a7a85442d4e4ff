/*
 * Adds load-more to SwipeRefreshLayout's pull-down refresh. setAdapter adds a scroll listener that
 * sets loading, shows the adapter's spinner row at the end and calls handler.loadMore once the
 * last row is visible. It also adds a data observer that ends the load on any full data change.
 * loadComplete ends a load on request and records whether more remains. Each pull-down resets
 * hasMore.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-down refresh plus load-more for the RecyclerView inside it. Scrolling down to the last row
 * shows a loading row and calls OnRefreshHandler.loadMore; the loading ends when the adapter's
 * data changes or with loadComplete, whose false stops further loads until the next refresh.
 */
public class SuperRefreshLayout extends SwipeRefreshLayout {
    private Adapter adapter;
    private OnRefreshHandler handler;
    /**
     * True from the scroll that starts a load until onChanged or loadComplete. While it is true,
     * no further load starts.
     */
    private boolean loading;
    /**
     * Set to false by loadComplete(false) and back to true by each refresh.
     */
    private boolean hasMore = true;

    public SuperRefreshLayout(Context context) {
        super(context);
    }

    public SuperRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set the layout manager before calling this, since the span lookup is added only if a
     * GridLayoutManager is already in place.
     */
    public void setAdapter(final RecyclerView recyclerView, final Adapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The loading row takes every column of a grid, so it spans the full width.
                    return adapter.isFooter(position) ? grid.getSpanCount() : 1;
                }
            });
        }
        // Only onChanged, that is notifyDataSetChanged, ends a load. Range notifications,
        // including the footer's own insert and remove, leave it running.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // New data ends a load; the list rebinds anyway, so the loading row just goes.
                loading = false;
                adapter.showFooter = false;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only downward scrolls count, and only with no load or refresh running, more data
                // and a handler set. GridLayoutManager extends LinearLayoutManager, so grids pass
                // this check too.
                if (dy <= 0 || loading || !hasMore || handler == null || isRefreshing()
                        || !(view.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                int last = ((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition();
                // For example, with 20 rows the load starts once row 19 is visible.
                if (last >= adapter.getItemCount() - 1) {
                    // Set before posting, so further scroll events before the runnable runs don't
                    // start a second load.
                    loading = true;
                    // RecyclerView objects to adapter changes made inside a scroll callback, so
                    // the footer insert and loadMore run on the next turn of the message loop.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setShowFooter(true);
                            handler.loadMore();
                        }
                    });
                }
            }
        });
    }

    public void setOnRefreshHandler(final OnRefreshHandler handler) {
        this.handler = handler;
        // Replaces any refresh listener set earlier on this layout.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A new refresh allows loading again after loadComplete(false).
                hasMore = true;
                handler.refresh();
            }
        });
    }

    /**
     * Ends a load-more; false means there is nothing left to load.
     */
    public void loadComplete(boolean hasMore) {
        this.hasMore = hasMore;
        loading = false;
        // Without an adapter, only the flags change.
        if (adapter != null) {
            adapter.setShowFooter(false);
        }
    }

    /**
     * Adapter of the list: subclasses bind their rows, the base adds the loading row.
     */
    public abstract static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Every other row reports type 0, so onCreateItemHolder is always called with viewType 0.
         */
        private static final int TYPE_FOOTER = -100;
        private boolean showFooter;

        public abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType);

        public abstract void onBindItemHolder(RecyclerView.ViewHolder holder, int position);

        public abstract int getCount();

        void setShowFooter(boolean show) {
            // Notifies only on a real change. The footer sits just after the data, so with 10 rows
            // it is inserted or removed at position 10.
            if (showFooter != show) {
                showFooter = show;
                if (show) {
                    notifyItemInserted(getCount());
                } else {
                    notifyItemRemoved(getCount());
                }
            }
        }

        boolean isFooter(int position) {
            return showFooter && position == getCount();
        }

        @Override
        public int getItemCount() {
            return getCount() + (showFooter ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return isFooter(position) ? TYPE_FOOTER : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                FrameLayout footer = new FrameLayout(parent.getContext());
                // The loading row is built in code: a full-width frame with a spinner centered in
                // it.
                footer.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                footer.addView(new ProgressBar(parent.getContext()), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                // ViewHolder is abstract, so an empty anonymous subclass holds the frame.
                return new RecyclerView.ViewHolder(footer) {
                };
            }
            return onCreateItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The loading row has nothing to bind, so only data rows reach the subclass.
            if (!isFooter(position)) {
                onBindItemHolder(holder, position);
            }
        }
    }

    /**
     * What a pull-down and a scroll to the end do.
     */
    public abstract static class OnRefreshHandler {
        public abstract void refresh();

        /**
         * Empty by default, so only refresh has to be overridden. A default load ends only when
         * data changes or loadComplete is called.
         */
        public void loadMore() {
        }
    }
}
