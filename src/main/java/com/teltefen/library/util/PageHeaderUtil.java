/*
 * Sets up a shared title bar inside an Activity's layout: the title text, a right-hand text
 * button, and a back button that closes the screen. Every call casts the Context to Activity and
 * looks up the view by id again. The context must therefore be an Activity whose content view,
 * with those ids, has already been set. Otherwise the call fails with ClassCastException or
 * NullPointerException.
 */
package com.teltefen.library.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teltefen.zhelitou.R;

public class PageHeaderUtil
{

    /**
     * 给标题栏设置头部文字
     */
    public static void setHeadText(Context mContext, String name)
    {
        TextView mHeadTextTv = ((TextView) ((Activity) mContext)
                .findViewById(R.id.tv_top_title));
        mHeadTextTv.setText(name);
    }

    public static void setHeadRightText(Context mContext, String name,
                                        View.OnClickListener onClickListener)
    {
        ((TextView) ((Activity) mContext).findViewById(R.id.tv_right_title))
                .setText(name);
        ((TextView) ((Activity) mContext).findViewById(R.id.tv_right_title))
                .setOnClickListener(onClickListener);
    }

    /**
     * The color is a resolved ARGB int, not a color resource id.
     */
    public static void setHeadRightTextColor(Context mContext, int color)
    {
        ((TextView) ((Activity) mContext).findViewById(R.id.tv_right_title))
                .setTextColor(color);

    }

    /**
     * GONE also frees the view's layout space; setHeadRightText does not reset visibility, so
     * later text stays hidden.
     */
    public static void hideRightText(Context mContext)
    {
        ((TextView) ((Activity) mContext).findViewById(R.id.tv_right_title))
                .setVisibility(View.GONE);
    }

    /**
     * 给标题栏设置返回按钮
     */
    public static void backOnClick(final Context mContext)
    {
        ((Activity) mContext).findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener()
        {

            // Ends the Activity captured when backOnClick was called.
            @Override
            public void onClick(View v)
            {
                ((Activity) mContext).finish();
            }
        });
    }
}
