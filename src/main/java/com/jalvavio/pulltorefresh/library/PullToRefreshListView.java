/*
 * Pull-to-refresh wrapper around an inner ListView, with edge checks based on the list's visible
 * children.
 */
package com.jalvavio.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可上下拉的ListView。内部ListView带一个头部行，点击位置需减1
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // Passing attrs lets ListView attributes written in XML for this widget reach the inner
        // list.
        ListView lv = new ListView(context, attrs);
        lv.setId(android.R.id.list);
        // An empty, non-selectable header view occupies adapter position 0 and is counted by
        // getCount.
        lv.addHeaderView(new FrameLayout(context), null, false);
        return lv;
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = mRefreshableView;
        // An empty list counts as ready for both pulls.
        if (lv.getChildCount() == 0) {
            return true;
        }
        // Ready only when the header row is visible and its top has not scrolled above the top
        // padding.
        return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = mRefreshableView;
        int count = lv.getCount();
        if (lv.getChildCount() == 0) {
            return true;
        }
        View last = lv.getChildAt(lv.getChildCount() - 1);
        // count includes the header row, e.g. 10 items give 11, so the last position is 10; the
        // last child's bottom must also sit within the bottom padding.
        return lv.getLastVisiblePosition() >= count - 1 && last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }
}
