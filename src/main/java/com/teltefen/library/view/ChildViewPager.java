/*
 * Pages content like a ViewPager while keeping its parent from taking over the drag, and reports a
 * tap on the current page through OnSingleTouchListener. Because it intercepts every touch, all
 * gestures reach its own onTouchEvent. There it records the press point, compares it with the
 * release point, and then passes each event to ViewPager for paging.
 */
package com.teltefen.library.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 支持单击回调、并阻止父控件拦截滑动的ViewPager
 */
public class ChildViewPager extends ViewPager {
    private PointF curP = new PointF();
    private PointF downP = new PointF();

    private OnSingleTouchListener mOnSingleTouchListener;

    public ChildViewPager(Context context) {
        super(context);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        // Always intercepting means child views never receive touches, so taps must be detected
        // here.
        return true;
    }

    public boolean onTouchEvent(MotionEvent evt) {

        //每次进行onTouch事件都记录当前的按键坐标

        curP.x = evt.getX();

        curP.y = evt.getY();

        int action = evt.getAction();
        switch (action) {

            //按下键

            case MotionEvent.ACTION_DOWN: {

                downP.x = evt.getX();

                downP.y = evt.getY();

                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            }
            //松开键
            case MotionEvent.ACTION_UP: {
                // A tap is a release within 10 px of the press on both axes; down at (100, 200)
                // and up at (105, 196) counts. The page index is reported, not the touched child.
                if (Math.abs(downP.x - curP.x) < 10 && Math.abs(downP.y - curP.y) < 10) {
                    onSingleTouch(getCurrentItem());
                }
                break;
            }
            //移动键
            case MotionEvent.ACTION_MOVE: {
                float distanceX = curP.x - downP.x;
                float distanceY = curP.y - downP.y;
                getParent().requestDisallowInterceptTouchEvent(true);

            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                // On cancel the parent may intercept again.
                getParent().requestDisallowInterceptTouchEvent(false);
            }

        }

        return super.onTouchEvent(evt);
    }

    public void onSingleTouch(int position) {
        if (mOnSingleTouchListener != null) {
            mOnSingleTouchListener.onSignelTouch(position);
        }
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        mOnSingleTouchListener = onSingleTouchListener;
    }

    /**
     * 自己写的点击事件
     */
    public interface OnSingleTouchListener {
        public void onSignelTouch(int position);
    }
}
