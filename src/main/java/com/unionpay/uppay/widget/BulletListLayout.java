/*
 * Builds a vertical bullet list inside a RelativeLayout, with one horizontal row per string, each
 * led by the given icon or, when the icon is null, a placeholder text view. All views are created
 * once in the constructor by buildLayout. A vertical list container gets id 10000, and an empty
 * vertical tail container is placed below it through that id. The rounded white background and the
 * drawing in onDraw apply only while showBackground is true, and the constructor sets it to false.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.unionpay.uppay.util.AppHelper;
import com.unionpay.uppay.util.DimenUtil;
import com.unionpay.uppay.util.UiConstants;

import java.util.List;

public final class BulletListLayout extends RelativeLayout {

    /**
     * The same drawable is set on every row; null makes each row use the placeholder text instead
     * of an ImageView.
     */
    private Drawable icon = null;
    private List<String> items = null;
    private boolean showBackground = false;
    /**
     * Id of the list container; the tail container's BELOW rule refers to it, so the two must stay
     * equal.
     */
    private final int layoutId = 10000;

    public BulletListLayout(Context context, Drawable icon, List<String> items) {
        super(context);
        this.icon = icon;
        this.items = items;
        this.showBackground = false;
        buildLayout(context);
    }

    private void buildLayout(Context context) {
        // Null or empty items leave the layout with no children and without its own layout params.
        if (items == null || items.size() == 0) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // -1 is RelativeLayout.TRUE, the value a verb-only rule such as CENTER_VERTICAL expects.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        setLayoutParams(layoutParams);
        if (showBackground) {
            RoundRectShape rr = new RoundRectShape(UiConstants.CORNER_RADII, null, null);
            ShapeDrawable bgd = new ShapeDrawable(rr);
            bgd.getPaint().setStrokeWidth(3);
            bgd.getPaint().setColor(Color.WHITE);
            bgd.getPaint().setStyle(Paint.Style.FILL);
            setBackgroundDrawable(bgd);
        }

        LinearLayout listLayout = new LinearLayout(context);
        listLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setId(layoutId);
        addView(listLayout);

        int count = items.size();
        // Rows are added in list order, so items.get(0) becomes the top row.
        for (int i = 0; i < count; ++i) {
            LinearLayout itemLayout = new LinearLayout(context);
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            iconParams.gravity = Gravity.CENTER_VERTICAL;
            View iconView;
            // Both branches yield one View, so the same vertically centered params serve the
            // leading element either way.
            if (icon != null) {
                ImageView imageView = new ImageView(context);
                imageView.setBackgroundDrawable(icon);
                iconView = imageView;
            } else {
                StyledTextView textView = new StyledTextView(context, UiConstants.PLACEHOLDER_TEXT);
                textView.applyStyle();
                textView.setTextSize(UiConstants.TEXT_SIZE_SMALL);
                iconView = textView;
            }
            itemLayout.addView(iconView, iconParams);

            StyledTextView itemTextView = new StyledTextView(context, items.get(i));
            itemTextView.applyStyle();
            itemTextView.setTextSize(UiConstants.TEXT_SIZE_SMALL);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER_VERTICAL;
            // This is a 2 dp gap between the bullet and its text; the whole row is indented
            // another 10 dp below.
            textParams.leftMargin = DimenUtil.dp(2);
            itemLayout.addView(itemTextView, textParams);

            LinearLayout.LayoutParams lParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lParams.leftMargin = DimenUtil.dp(10);

            listLayout.addView(itemLayout, lParams);
        }

        // The tail is left empty here; it only reserves a vertical container below the list,
        // offset by SECTION_MARGIN.
        LinearLayout tailLayout = new LinearLayout(context);
        LayoutParams lParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lParams.addRule(RelativeLayout.BELOW, layoutId);
        lParams.topMargin = DimenUtil.dpOffset(UiConstants.SECTION_MARGIN);
        tailLayout.setLayoutParams(lParams);
        tailLayout.setOrientation(LinearLayout.VERTICAL);
        addView(tailLayout);
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Without the background flag, only the normal drawing runs.
        if (!showBackground) {
            return;
        }

        new Paint();

        Paint paint = AppHelper.createPaint();
        paint.setColor(UiConstants.COLOR_TEXT);

        final int width = getWidth();
        final int height = getHeight();
        RectF rf = new RectF(DimenUtil.strokeInset, DimenUtil.strokeInset,
                width - DimenUtil.strokeInset, height - DimenUtil.strokeInset);
        canvas.drawRoundRect(rf, DimenUtil.dp(15), DimenUtil.dpOffset(15), paint);
    }
}
