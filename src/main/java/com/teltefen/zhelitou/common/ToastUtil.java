/*
 * Shows toasts with a custom layout. The two short helpers fill in the common toast layout, a long
 * duration and a position, then pass everything to the full overload. That overload inflates the
 * layout, puts the text into its TextView and shows the toast.
 */
package com.teltefen.zhelitou.common;

import android.content.Context;
import android.text.Spannable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.teltefen.zhelitou.R;

public class ToastUtil {

    /**
     * 普通toast
     * 
     * @param context
     *            the context
     * @param spStr
     *            the sp str
     */
    public static void showToast(Context context, Spannable spStr) {
        // Centered with no offset, so the toast sits in the middle of the screen.
        showToast(context, spStr, R.layout.view_toast_common, null, Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
    }

    /**
     * The layout passed as resource must contain a TextView with id text. When spannable is null,
     * that view keeps whatever text the layout already gives it.
     */
    public static void showToast(Context context, Spannable spannable, int resource,
            ViewGroup viewGroup, int duration, int gravity, int xOffset, int yOffset) {

        // When viewGroup is null, inflate returns the new root without attaching it to anything,
        // which is what setView needs below.
        View toastRoot = LayoutInflater.from(context).inflate(resource, viewGroup);
        TextView tvToast = (TextView) toastRoot.findViewById(R.id.text);
        if (spannable != null)
            tvToast.setText(spannable);
        Toast toast = new Toast(context);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.setDuration(duration);
        toast.setView(toastRoot);
        toast.show();
    }
    
    public static void showToastBottom(Context context, Spannable spStr) {
    	// Same as showToast, but anchored to the bottom edge and lifted by a 50-pixel y offset.
    	showToast(context, spStr, R.layout.view_toast_common, null, Toast.LENGTH_LONG, Gravity.BOTTOM, 0, 50);
    }
}
