/*
 * Wraps a scrollable view between a header and a footer in a vertical LinearLayout and turns
 * vertical drags at its edges into refresh requests. Subclasses supply the inner view through
 * createRefreshableView and say through the two readiness checks when it sits at its top or
 * bottom. The touch handlers share the start position, drag flag and pull direction: a move past
 * the touch slop at a ready edge starts a drag, which reveals the header or footer, and an
 * ACTION_UP at least 60 dp from the start calls the listener. From then on every touch is passed
 * through until the client calls onRefreshComplete.
 */
package com.jalvavio.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可下拉刷新（及上拉加载）的容器：上方加载头 + 内部可滚动View + 下方加载尾
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Package-private so subclasses can reach the inner view without the getter.
     */
    T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    /**
     * While true both touch handlers return false, so scrolling and pulling are disabled until
     * onRefreshComplete.
     */
    private boolean mRefreshing = false;
    private boolean mBeingDragged = false;
    private float mInitialY;
    private int mPullDirection; // 1 下拉, -1 上拉
    private final int mTouchSlop;
    /**
     * Release threshold of 60 dp, e.g. 180 px at density 3.
     */
    private final int mRefreshDistance;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeaderLayout = new LoadingLayout(context, "下拉刷新");
        mFooterLayout = new LoadingLayout(context, "上拉加载更多");
        // Called from this constructor, before any subclass field is initialised, so
        // implementations must not rely on their own fields.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setVisibility(View.VISIBLE); // 显隐由外层控制
        // super.addView bypasses subclass addView overrides, such as the ScrollView variant's
        // forwarding into its inner view, so these three children land in this layout; the inner
        // view gets height 0 and weight 1 to fill the space left by header and footer.
        super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 内部View已滚到顶部，可以下拉 */
    protected abstract boolean isReadyForPullStart();

    /** 内部View已滚到底部，可以上拉 */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, false);
    }

    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        // Only includeStart is consulted: true returns the header and false returns the footer,
        // whatever includeEnd is.
        return includeStart ? mHeaderLayout : mFooterLayout;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        // Only one listener kind is kept; setting one clears the other.
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    /**
     * Pull-up is only recognised while a listener of this kind is set.
     */
    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /** 刷新完成，收起加载头/尾 */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeaderLayout.setVisibility(View.GONE);
        mFooterLayout.setVisibility(View.GONE);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts undragged and measures from its own touch-down position.
                mInitialY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialY;
                // With a slop of 16 px, a move 20 px down while the inner view is at its top
                // starts a pull-down; an upward move also needs the two-way listener and the
                // bottom edge.
                if (dy > mTouchSlop && isReadyForPullStart()) {
                    mBeingDragged = true;
                    mPullDirection = 1;
                } else if (dy < -mTouchSlop && mOnRefreshListener2 != null && isReadyForPullEnd()) {
                    mBeingDragged = true;
                    mPullDirection = -1;
                }
                break;
        }
        // Once true, this steals the rest of the gesture from the children and sends it to
        // onTouchEvent; the flag stays set until UP or CANCEL.
        return mBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                // Claims the gesture only when some edge is ready, so later move events arrive
                // here.
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    // Reuses the intercept test so a drag can also begin when no child took the
                    // touch.
                    return onInterceptTouchEvent(event);
                }
                (mPullDirection > 0 ? mHeaderLayout : mFooterLayout).setVisibility(View.VISIBLE);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mBeingDragged) {
                    return false;
                }
                mBeingDragged = false;
                // Distance is taken from touch-down, e.g. at density 2 the threshold is 120 px, so
                // a 130 px pull refreshes and a 100 px pull collapses; CANCEL always collapses.
                if (Math.abs(event.getY() - mInitialY) >= mRefreshDistance && event.getAction() == MotionEvent.ACTION_UP) {
                    startRefresh();
                } else {
                    onRefreshComplete();
                }
                return true;
        }
        return false;
    }

    private void startRefresh() {
        mRefreshing = true;
        (mPullDirection > 0 ? mHeaderLayout : mFooterLayout).setVisibility(View.VISIBLE);
        // The two-way listener takes precedence; since pull-up needs it, the one-way listener only
        // ever sees pull-downs. With no listener set the flag still stays true until
        // onRefreshComplete.
        if (mOnRefreshListener2 != null) {
            if (mPullDirection > 0) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        } else if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    /**
     * 加载头/尾：默认一行文字，可由setCustomLayout替换
     */
    static class LoadingLayout extends FrameLayout implements ILoadingLayout {
        private TextView mLabel;

        LoadingLayout(Context context, String label) {
            super(context);
            mLabel = new TextView(context);
            mLabel.setGravity(Gravity.CENTER);
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            mLabel.setPadding(0, pad, 0, pad);
            mLabel.setText(label);
            addView(mLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            setVisibility(View.GONE);
        }

        @Override
        public void setCustomLayout(View view) {
            removeAllViews();
            // Dropping the label reference turns later setPullLabel calls into no-ops.
            mLabel = null;
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            if (mLabel != null) {
                mLabel.setText(pullLabel);
            }
        }
    }
}
