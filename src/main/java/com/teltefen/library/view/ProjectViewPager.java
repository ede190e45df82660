/*
 * Adds nothing to ViewPager but the constructor used when inflating from XML, so it behaves as the
 * stock widget.
 */
package com.teltefen.library.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 项目页的ViewPager
 */
public class ProjectViewPager extends ViewPager {

    public ProjectViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
