/*
 * A ViewPager whose two touch hooks both return false, so a swipe never reaches the pager's drag
 * handling and pages change only through calls such as setCurrentItem.
 */
package cn.org.bjca.livecheckplugin.widget;

import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 检测步骤页，只由代码翻页，不响应滑动
 */
public class StepPager extends ViewPager {

    public StepPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
