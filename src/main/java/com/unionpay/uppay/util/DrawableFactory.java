/*
 * Builds the plugin's drawables in code from an int id. Each call returns a new object, so callers
 * never share state. Plain ids map to rounded GradientDrawables with a 1 dp border, and the button
 * ids map to StateListDrawables that swap in a darker shape while pressed.
 */
package com.unionpay.uppay.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * The plugin's pictures, drawn in code as plain shapes: a button (darker when pressed), the check
 * box unchecked (1020, an empty outlined square) and checked (1021, filled), the step bar's active
 * (1038) and inactive (1039) parts.
 */
public final class DrawableFactory {
    public static final int buttonBackground = 1001;
    public static final int STYLE_DEFAULT = 1002;

    /**
     * The instance form passes a null context, which the static form never reads.
     */
    public Drawable getDrawable(int id) {
        return getDrawable(null, id);
    }

    public static Drawable getDrawable(Context context, int id) {
        switch (id) {
            case buttonBackground:
                return pressable(UiConstants.buttonColor, UiConstants.buttonPressedColor);
            case STYLE_DEFAULT:
                return pressable(UiConstants.controlColor, UiConstants.controlPressedColor);
            case 1020:
                return shape(Color.WHITE, UiConstants.checkBorderColor);
            case 1021:
            case 1038:
                return shape(UiConstants.buttonColor, UiConstants.buttonColor);
            case 1039:
                return shape(UiConstants.controlColor, UiConstants.controlColor);
            default:
                // Any other id gives null, which leaves a view with no background.
                return null;
        }
    }

    private static GradientDrawable shape(int fill, int stroke) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(fill);
        d.setStroke(DimenUtil.dp(1), stroke);
        d.setCornerRadius(DimenUtil.dp(3));
        return d;
    }

    private static Drawable pressable(int normal, int pressed) {
        StateListDrawable d = new StateListDrawable();
        // A StateListDrawable uses the first state that matches. The empty catch-all set must
        // therefore come after the pressed state, or the pressed look would never show.
        d.addState(new int[] {android.R.attr.state_pressed}, shape(pressed, pressed));
        d.addState(new int[0], shape(normal, normal));
        return d;
    }

    /** colors[0] normally, colors[1] while pressed. */
    public static ColorStateList createColorStateList(int[] colors) {
        // The pressed state is listed first for the same first-match reason; the array needs at
        // least two colours or this throws ArrayIndexOutOfBoundsException.
        return new ColorStateList(new int[][] {{android.R.attr.state_pressed}, {}},
                new int[] {colors[1], colors[0]});
    }
}
