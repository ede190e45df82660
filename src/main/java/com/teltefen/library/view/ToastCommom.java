/*
 * A lazily created singleton whose toastShow hands the text to ToastUtil with the common toast
 * layout, a short duration and centred gravity with no offset.
 */
package com.teltefen.library.view;

import android.content.Context;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Toast;

import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.common.ToastUtil;

/**
 * 自定义样式的Toast
 */
public class ToastCommom {

    private static ToastCommom toastCommom;

    private ToastCommom() {
    }

    /**
     * Synchronized so concurrent first calls still create only one instance. The instance keeps no
     * state.
     */
    public static synchronized ToastCommom createToastConfig() {
        if (toastCommom == null) {
            toastCommom = new ToastCommom();
        }
        return toastCommom;
    }

    public void toastShow(Context context, ViewGroup root, String tvString) {
        ToastUtil.showToast(context, new SpannableString(tvString), R.layout.view_toast_common, root,
                Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
    }
}
