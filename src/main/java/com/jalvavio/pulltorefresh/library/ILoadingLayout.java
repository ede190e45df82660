/*
 * Lets callers change what the pull-to-refresh header or footer shows.
 */
package com.jalvavio.pulltorefresh.library;

import android.view.View;

/**
 * 下拉/上拉时显示的加载头
 */
public interface ILoadingLayout {

    /**
     * 用自定义的View替换默认的加载头
     */
    void setCustomLayout(View view);

    /**
     * After setCustomLayout on the built-in implementation there is no label left, and this call
     * does nothing.
     */
    void setPullLabel(CharSequence pullLabel);
}
