/*
 * Builds and shows a bottom-anchored menu of three text rows that forward clicks to an
 * IPopupWindow. getInstance keeps one shared instance and replaces it whenever it is asked for
 * with a different Context object, so the instance always belongs to the latest caller's context.
 * show always closes any popup it already holds before building a new one, and dismiss closes it
 * and drops the reference, so at most one popup per instance is on screen.
 */
package com.jalvavio.imagepicker.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 底部选择图片弹窗（拍照 / 从相册选择 / 取消），每个Context一个实例
 */
public class PopupWindowMgr {

    /**
     * The shared instance holds a strong reference to its Context until another context replaces
     * it.
     */
    private static PopupWindowMgr instance;
    private final Context mContext;
    private PopupWindow mPopupWindow;

    private PopupWindowMgr(Context context) {
        mContext = context;
    }

    public static synchronized PopupWindowMgr getInstance(Context context) {
        // Compared by identity, so a second activity, or an application context, gets a fresh
        // instance.
        if (instance == null || instance.mContext != context) {
            instance = new PopupWindowMgr(context);
        }
        return instance;
    }

    public void show(View parent, final IPopupWindow callback) {
        dismiss();
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.rgb(240, 240, 240));
        layout.addView(createItem("拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCameraClick();
            }
        }));
        layout.addView(createItem("从相册选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onPhotoClick();
            }
        }));
        layout.addView(createItem("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCacelClick();
            }
        }));
        // The final true makes the popup focusable so it takes key and touch focus while shown.
        mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so outside touches and the back key can dismiss the popup;
        // the transparent colour keeps the rows' own colours visible.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // Cleared even when the popup was already hidden, so the next show starts from scratch.
        mPopupWindow = null;
    }

    private TextView createItem(String text, View.OnClickListener listener) {
        TextView item = new TextView(mContext);
        // 14 dp of vertical padding, e.g. 28 px at density 2.
        int pad = (int) (14 * mContext.getResources().getDisplayMetrics().density);
        item.setPadding(0, pad, 0, pad);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(16);
        item.setTextColor(Color.rgb(51, 51, 51));
        item.setBackgroundColor(Color.WHITE);
        item.setText(text);
        item.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The one-pixel gap lets the light grey layout background show between the white rows as a
        // divider line.
        params.topMargin = 1;
        item.setLayoutParams(params);
        return item;
    }
}
