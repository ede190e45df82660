/*
 * Draws a ring whose blue arc sweeps clockwise from twelve o'clock in proportion to progress over
 * max, over a full grey ring, with the progress value as centred text; each setter stores its
 * value and calls invalidate to redraw.
 */
package cn.org.bjca.livecheckplugin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 圆形倒计时：弧长表示剩余比例，中间显示剩余秒数
 */
public class StepProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Starts at 1 so a fresh view divides by a non-zero value before setMax is called.
     */
    private int max = 1;
    private int progress;

    public StepProgressBar(Context context) {
        super(context);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the width, e.g. 120 px wide gives 10 px, and the arc
        // rectangle is inset by a full stroke on each side inside the padding.
        float stroke = getWidth() / 12f;
        rect.set(getPaddingLeft() + stroke, getPaddingTop() + stroke,
                getWidth() - getPaddingRight() - stroke, getHeight() - getPaddingBottom() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFDDDDDD);
        canvas.drawArc(rect, 0, 360, false, paint);
        paint.setColor(0xFF3A8EE6);
        // Sweep is 360 * progress / max in float, e.g. progress 3 of max 10 gives 108 degrees; a
        // max of zero or below draws no arc instead of dividing by zero.
        canvas.drawArc(rect, -90, max > 0 ? 360f * progress / max : 0, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(rect.height() / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        // Subtracting half of (ascent + descent) from the centre moves the baseline so the digits'
        // glyph box sits vertically centred.
        canvas.drawText(String.valueOf(progress), rect.centerX(), rect.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
