/*
 * Pages a ViewPager through a caller-supplied list of ImageViews. Each position's view is itself
 * the page key; it is added to the container when shown and removed when destroyed.
 */
package com.teltefen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 以ImageView为页面的ViewPager适配器
 */
public class CommonPageAdapter extends PagerAdapter {

    /**
     * Held by reference, so changes to the list must be followed by notifyDataSetChanged before
     * the pager sees them.
     */
    private List<ImageView> views;

    public CommonPageAdapter(List<ImageView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        // Returning the view itself lets isViewFromObject match by identity.
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }
}
