/*
 * Draws a tappable check icon with a text to its right; the icon shows drawable 1021 when checked
 * and 1020 otherwise. With flag 0 the text is a ToggleTextView, so tapping either the icon or the
 * text flips the state. Any other flag makes the text an underlined link handled by
 * LinkClickListener, which leaves only the icon to toggle. ToggleClickListener and ToggleTextView
 * flip the package-visible checked field directly, while setChecked redraws only on a real change.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.uppay.model.AppModel;
import com.unionpay.uppay.model.LayoutConstants;
import com.unionpay.uppay.util.AppHelper;
import com.unionpay.uppay.util.DimenUtil;
import com.unionpay.uppay.util.DrawableFactory;
import com.unionpay.uppay.util.UiConstants;

/**
 * Checkable item with an icon and a text.
 */
public final class CheckableTextItem extends RelativeLayout {

    /**
     * Serves both as the icon's id and as the RIGHT_OF anchor for the text.
     */
    private int iconViewId = 10000;
    ImageView iconView = null;
    boolean checked = false;
    AppModel appModel = null;

    public CheckableTextItem(Context context, String text, int flag) {
        super(context);

        appModel = AppHelper.getAppModel(context);
        setLayoutParams(
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.TRANSPARENT);
        // Create icon view.
        iconView = new ImageView(context);
        // Starts with the unchecked drawable, matching checked = false.
        iconView.setBackgroundDrawable(appModel.drawables.getDrawable(1020));
        iconView.setOnClickListener(new ToggleClickListener(this));
        iconView.setId(iconViewId);
        RelativeLayout.LayoutParams l =
                new RelativeLayout.LayoutParams(LayoutConstants.ICON_SIZE, LayoutConstants.ICON_SIZE);
        l.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        addView(iconView, l);

        TextView textView;
        if (flag == 0) {
            textView = new ToggleTextView(this, context);
            textView.setTextColor(UiConstants.COLOR_TEXT);
            textView.setTextSize(DimenUtil.sp(UiConstants.TEXT_SIZE_NORMAL));
            textView.setText(text);
        } else {
            textView = new TextView(context);
            textView.setOnClickListener(new LinkClickListener(this, context));
            textView.setTextColor(DrawableFactory
                    .createColorStateList(new int[] {UiConstants.COLOR_LINK, Color.BLUE}));
            textView.setTextSize(DimenUtil.sp(UiConstants.TEXT_SIZE_NORMAL));
            SpannableString sc = new SpannableString(text);
            // The underline spans the whole string, so text must not be null here because of
            // text.length().
            sc.setSpan(new UnderlineSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(sc);
        }

        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        lp.addRule(RelativeLayout.RIGHT_OF, iconViewId);
        lp.leftMargin = LayoutConstants.PADDING;
        addView(textView, lp);
    }

    /**
     * Redraws the icon from the current checked field; code that changes checked directly must
     * call this or set the drawable itself.
     */
    final void refreshIcon() {
        iconView.setBackgroundDrawable(checked ? appModel.drawables.getDrawable(1021)
                : appModel.drawables.getDrawable(1020));
    }

    @Override
    public final void setOnFocusChangeListener(final View.OnFocusChangeListener listener) {
        iconView.setOnFocusChangeListener(listener);
    }

    public final void setChecked(boolean isChecked) {
        // Skips the redraw when the state is unchanged.
        if (isChecked != checked) {
            checked = isChecked;
            this.refreshIcon();
        }
    }

    public final boolean isChecked() {
        return checked;
    }
}
