/*
 * Places the content view that a subclass creates between an inflated header and footer in a
 * vertical LinearLayout. It moves the whole layout with scrollTo: a negative scrollY reveals the
 * header and a positive one reveals the footer. onInterceptTouchEvent claims a vertical drag once
 * it passes the touch slop and canPullDown or canPullUp allows it. onTouchEvent then scrolls by
 * half the finger movement and updates the hint text. On release, the distance pulled decides
 * between startRefreshing or startLoading and snapping back. mRefreshing and mLoading keep the two
 * apart until the matching complete method clears them.
 */
package com.sysavio.icharge.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysavio.icharge.R;

/**
 * A scrollable view with a header above and a footer below it, both hidden. Pulling down at the
 * top reveals the header and, once it shows whole, releasing calls onPullDownToRefresh; pulling
 * up at the bottom does the same with the footer and onPullUpToRefresh. The header stays open
 * until onPullDownRefreshComplete, the footer until onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /**
     * Finger movement is divided by this, so a 100px drag moves the header 50px.
     */
    private static final float FRICTION = 2f;
    /**
     * Length in milliseconds of every smoothScrollTo animation.
     */
    private static final int SCROLL_DURATION = 200;

    private T mRefreshableView;
    private TextView mHeaderHint, mHeaderTime, mFooterHint;
    private ProgressBar mHeaderProgress, mFooterProgress;
    /**
     * Natural heights measured in the constructor. A pull must reach the full height to trigger.
     */
    private int mHeaderHeight, mFooterHeight;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mScrollLoadEnabled = false;
    /**
     * When false, startLoading returns at once, release never loads, and the footer shows the
     * no-more text.
     */
    private boolean mHasMoreData = true;
    /**
     * mRefreshing and mLoading stay true from the start of a refresh or load until the matching
     * complete method. mBeingDragged is what onInterceptTouchEvent returns.
     */
    private boolean mRefreshing, mLoading, mBeingDragged;
    /**
     * Y of the last handled event. Every move is measured from it.
     */
    private float mLastY;
    private int mTouchSlop;
    /**
     * Kept so that starting a new scroll animation cancels the one still running.
     */
    private ValueAnimator mAnimator;
    private OnRefreshListener<T> mListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.widget_ptr_header, this, false);
        View footer = inflater.inflate(R.layout.widget_ptr_footer, this, false);
        mHeaderHint = header.findViewById(R.id.ptr_hint);
        mHeaderTime = header.findViewById(R.id.ptr_time);
        mHeaderProgress = header.findViewById(R.id.ptr_progress);
        mFooterHint = footer.findViewById(R.id.ptr_footer_hint);
        mFooterProgress = footer.findViewById(R.id.ptr_footer_progress);
        // This runs inside this constructor, before the subclass's fields are initialized and
        // before its constructor body runs, so createRefreshableView must not depend on them.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A height of 0 with weight 1 lets the content fill whatever height the header and footer
        // leave.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Measured with no limits before any layout pass, so the heights are known in time for the
        // padding below.
        header.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        footer.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        mHeaderHeight = header.getMeasuredHeight();
        mFooterHeight = footer.getMeasuredHeight();
        // Negative padding puts the header above and the footer below the visible area.
        setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), -mFooterHeight);
        // Starts both views on the plain pull text with their progress hidden.
        showHeaderHint(false);
        showFooterHint(false);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the content is scrolled to its top.
     */
    protected abstract boolean isReadyForPullDown();

    /**
     * True when the content is scrolled to its end.
     */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        mPullLoadEnabled = enabled;
    }

    /**
     * Loads the next page by itself when the content is scrolled to its end.
     */
    public void setScrollLoadEnabled(boolean enabled) {
        mScrollLoadEnabled = enabled;
    }

    protected boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    /**
     * With false the footer says there is no more data and pulling up loads nothing.
     */
    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        // Rewrites the footer text at once, so the no-more state shows without waiting for a pull.
        showFooterHint(false);
    }

    public void setLastUpdatedLabel(String label) {
        mHeaderTime.setText(label);
        // A null or empty label hides the time row instead of leaving a blank line.
        mHeaderTime.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }

    public void onPullDownRefreshComplete() {
        // The guard makes a call that comes while no refresh is running do nothing, including the
        // scroll back.
        if (mRefreshing) {
            mRefreshing = false;
            showHeaderHint(false);
            smoothScrollTo(0);
        }
    }

    public void onPullUpRefreshComplete() {
        if (mLoading) {
            mLoading = false;
            showFooterHint(false);
            smoothScrollTo(0);
        }
    }

    /**
     * Sets mRefreshing before calling the listener, so a listener that finishes at once and calls
     * onPullDownRefreshComplete still closes the header.
     */
    private void startRefreshing() {
        mRefreshing = true;
        mHeaderHint.setText(R.string.widget_ptr_refreshing);
        mHeaderProgress.setVisibility(VISIBLE);
        // Scrolling to exactly -mHeaderHeight leaves the whole header in view while it waits. For
        // example, a release at -150 with a 100px header settles back to -100.
        smoothScrollTo(-mHeaderHeight);
        if (mListener != null) {
            mListener.onPullDownToRefresh(this);
        }
    }

    /**
     * Opens the footer and asks the listener for the next page.
     */
    protected void startLoading() {
        // Scroll-load can call this while a load is running or after the data has ended, so those
        // calls are dropped here.
        if (mLoading || mRefreshing || !mHasMoreData) {
            return;
        }
        mLoading = true;
        mFooterHint.setText(R.string.widget_ptr_loading);
        mFooterProgress.setVisibility(VISIBLE);
        // A positive scroll of the footer height shows the whole footer.
        smoothScrollTo(mFooterHeight);
        if (mListener != null) {
            mListener.onPullUpToRefresh(this);
        }
    }

    private void showHeaderHint(boolean releaseToRefresh) {
        mHeaderProgress.setVisibility(GONE);
        mHeaderHint.setText(releaseToRefresh ? R.string.widget_ptr_release_refresh : R.string.widget_ptr_pull_refresh);
    }

    private void showFooterHint(boolean releaseToLoad) {
        mFooterProgress.setVisibility(GONE);
        // The no-more text wins over the pull and release texts.
        if (!mHasMoreData) {
            mFooterHint.setText(R.string.widget_ptr_no_more);
        } else {
            mFooterHint.setText(releaseToLoad ? R.string.widget_ptr_release_load : R.string.widget_ptr_pull_load);
        }
    }

    private void smoothScrollTo(int y) {
        // Cancelling first keeps two animations from pulling scrollY toward different targets.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Animates from wherever the view is now, so a partly pulled header glides back from its
        // current place.
        mAnimator = ValueAnimator.ofInt(getScrollY(), y);
        mAnimator.setDuration(SCROLL_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private boolean canPullDown(float dy) {
        // A header already partly showing (scrollY < 0) follows the finger either way, so it can
        // be pushed back up. A new pull starts only on a downward move with the content at its
        // top. No pull starts while the footer is loading.
        return mPullRefreshEnabled && !mLoading && (getScrollY() < 0 || (dy > 0 && isReadyForPullDown()));
    }

    private boolean canPullUp(float dy) {
        // The mirror of canPullDown for the footer: it needs an upward move (dy < 0) at the end of
        // the content, and no pull starts while the header is refreshing.
        return mPullLoadEnabled && !mRefreshing && (getScrollY() > 0 || (dy < 0 && isReadyForPullUp()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With both pulls off, every touch goes to the content.
        if (!mPullRefreshEnabled && !mPullLoadEnabled) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                // Nothing is intercepted while a refresh or load is running, so the content keeps
                // scrolling normally.
                if (Math.abs(dy) > mTouchSlop && !mRefreshing && !mLoading) {
                    mBeingDragged = canPullDown(dy) || canPullUp(dy);
                    if (mBeingDragged) {
                        // Resetting here means onTouchEvent's first move starts from this point
                        // instead of jumping by the slop distance.
                        mLastY = ev.getY();
                    }
                }
                break;
            default:
                // Up, cancel and any other action end the drag.
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                // Taking the down event, when no child did, makes the rest of the gesture come
                // here.
                return mPullRefreshEnabled || mPullLoadEnabled;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                if (canPullDown(dy)) {
                    // For example, at scrollY -40 a 30px downward move gives -40 - 15 = -55. The
                    // min with 0 stops the header pull at 0 instead of passing into the footer
                    // range.
                    scrollTo(0, Math.min(0, (int) (getScrollY() - dy / FRICTION)));
                    // Switches to the release text once the whole header is visible.
                    showHeaderHint(-getScrollY() >= mHeaderHeight);
                    return true;
                }
                if (canPullUp(dy)) {
                    // Clamped at 0 so pushing the footer back down never reveals the header.
                    scrollTo(0, Math.max(0, (int) (getScrollY() - dy / FRICTION)));
                    showFooterHint(getScrollY() >= mFooterHeight);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                // If the header is fully pulled, releasing starts a refresh. If it is shorter, it
                // snaps back. While a refresh is already running, the header stays where the
                // finger left it.
                if (getScrollY() < 0) {
                    if (-getScrollY() >= mHeaderHeight && !mRefreshing) {
                        startRefreshing();
                    } else if (!mRefreshing) {
                        smoothScrollTo(0);
                    }
                    return true;
                }
                if (getScrollY() > 0) {
                    // The footer also needs more data to load. Otherwise it snaps back.
                    if (getScrollY() >= mFooterHeight && mHasMoreData && !mLoading) {
                        startLoading();
                    } else if (!mLoading) {
                        smoothScrollTo(0);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Each call comes after the header or footer has opened. The receiver must call the matching
     * complete method to close it.
     */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
