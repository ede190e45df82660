/*
 * A square 3×3 pattern-lock view. onLayout builds nine circles from the width, onTouchEvent
 * collects the circles the finger passes over into linedCycles in order, and onDraw paints the
 * path and circles from that list. On finger up the collected indexes form curKey, which is
 * compared with the key from setKey and reported to the listener. The result is shown, red on a
 * mismatch, for one second before reset clears it; input after finger up is ignored until the next
 * touch down.
 */
package com.teltefen.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码输入控件
 * 手势按经过的格子记为0-8组成的字符串（行优先），与setKey设置的密钥比较
 */
public class GestureLockView extends View {

    public interface OnGestureFinishListener {
        /**
         * @param success 本次手势是否与密钥一致
         */
        void OnGestureFinish(boolean success);
    }

    public GestureLockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GestureLockView(Context context) {
        super(context);
        init();
    }

    /**
     * Colors for untouched circle outlines, for touched circles and lines, and for a mismatched
     * pattern.
     */
    private int OUT_CYCLE_NORMAL = Color.rgb(195, 195, 195);   // 未选中圆圈颜色
    private int CYCLE_ONTOUCH = Color.rgb(248, 108, 100);      // 选中颜色
    private int CYCLE_ERROR = Color.rgb(200, 0, 0);            // 错误颜色
    private Paint paintNormal;
    private Paint paintOnTouch;
    private Paint paintLine;

    private MyCycle[] cycles;
    /**
     * Circles in the order they were touched; this order produces both curKey and the drawn path.
     */
    private List<MyCycle> linedCycles = new ArrayList<MyCycle>();
    private OnGestureFinishListener onGestureFinishListener;
    private String key;
    private String curKey;
    /**
     * Set false on finger up, so moves are ignored until the next touch down or the delayed reset.
     */
    private boolean canContinue = true;  // 上次结果显示完毕，可以重新绘制
    /**
     * True only when a non-empty key was set and the pattern did not match; it selects the red
     * color.
     */
    private boolean error = false;
    /**
     * The latest touch point, used for hit testing and for the line that follows the finger from
     * the last circle.
     */
    private float eventX, eventY;

    private void init() {
        paintNormal = new Paint();
        paintNormal.setAntiAlias(true);
        paintNormal.setStrokeWidth(3);
        paintNormal.setStyle(Paint.Style.STROKE);
        paintNormal.setColor(OUT_CYCLE_NORMAL);

        paintOnTouch = new Paint();
        paintOnTouch.setAntiAlias(true);
        paintOnTouch.setStyle(Paint.Style.FILL);

        paintLine = new Paint();
        paintLine.setAntiAlias(true);
        paintLine.setStrokeWidth(8);
        paintLine.setStyle(Paint.Style.STROKE);
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * 最近一次手势，尚未绘制时为null
     */
    public String getCurKey() {
        return curKey;
    }

    public void setOnGestureFinishListener(OnGestureFinishListener listener) {
        this.onGestureFinishListener = listener;
    }

    /**
     * Because height also uses the width spec, an exact width makes the view square, and the grid
     * built in onLayout relies on that.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度与宽度使用同一测量规格
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (null == cycles) {
            // The grid is built once, on the first layout with a non-zero width. A width of 600
            // gives w = 100, centers at 100, 300 and 500 on each axis, and radius 50, so circles
            // never overlap.
            int w = getWidth() / 6;
            if (w > 0) {
                cycles = new MyCycle[9];
                for (int i = 0; i < 3; i++)
                    for (int j = 0; j < 3; j++) {
                        MyCycle cycle = new MyCycle();
                        // Row-major index: top-left is 0, center is 4, bottom-right is 8.
                        int num = i * 3 + j;
                        cycle.setNum(num);
                        cycle.setOx(w * (j * 2 + 1));
                        cycle.setOy(w * (i * 2 + 1));
                        cycle.setR(w * 0.5f);
                        cycles[num] = cycle;
                    }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cycles == null) {
            return;
        }
        int color = error ? CYCLE_ERROR : CYCLE_ONTOUCH;
        paintOnTouch.setColor(color);
        paintLine.setColor(color);
        for (int i = 1; i < linedCycles.size(); i++) {
            MyCycle from = linedCycles.get(i - 1);
            MyCycle to = linedCycles.get(i);
            canvas.drawLine(from.getOx(), from.getOy(), to.getOx(), to.getOy(), paintLine);
        }
        // While input is still live, a line follows the finger from the last selected circle.
        if (canContinue && !linedCycles.isEmpty()) {
            MyCycle last = linedCycles.get(linedCycles.size() - 1);
            canvas.drawLine(last.getOx(), last.getOy(), eventX, eventY, paintLine);
        }
        for (MyCycle cycle : cycles) {
            if (cycle.isOnTouch()) {
                canvas.drawCircle(cycle.getOx(), cycle.getOy(), cycle.getR(), paintOnTouch);
            } else {
                canvas.drawCircle(cycle.getOx(), cycle.getOy(), cycle.getR(), paintNormal);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches before the first layout are not consumed.
        if (cycles == null) {
            return false;
        }
        eventX = event.getX();
        eventY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels any pending reset, so the old result cannot clear the new
                // pattern.
                removeCallbacks(resetRunnable);
                reset();
                addTouchedCycle();
                break;
            case MotionEvent.ACTION_MOVE:
                if (canContinue) {
                    addTouchedCycle();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (canContinue && !linedCycles.isEmpty()) {
                    canContinue = false;
                    StringBuilder sb = new StringBuilder();
                    for (MyCycle cycle : linedCycles) {
                        sb.append(cycle.getNum());
                    }
                    curKey = sb.toString();
                    // A null key never matches; with a null or empty key a failure is reported
                    // without the error color.
                    boolean success = curKey.equals(key);
                    error = !success && key != null && key.length() > 0;
                    if (onGestureFinishListener != null) {
                        onGestureFinishListener.OnGestureFinish(success);
                    }
                    // 结果显示一会儿后清除
                    postDelayed(resetRunnable, 1000);
                }
                break;
        }
        invalidate();
        return true;
    }

    private void addTouchedCycle() {
        for (MyCycle cycle : cycles) {
            // Each circle joins at most once per gesture: a path over 0, 1, 2, back over 1 and
            // then 4 records "0124".
            if (!cycle.isOnTouch() && cycle.isPointIn(eventX, eventY)) {
                cycle.setOnTouch(true);
                linedCycles.add(cycle);
            }
        }
    }

    private final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            reset();
            invalidate();
        }
    };

    /**
     * Clears the selection, path and error color and re-enables input. curKey is kept, so
     * getCurKey still returns the last pattern.
     */
    private void reset() {
        for (MyCycle cycle : cycles) {
            cycle.setOnTouch(false);
        }
        linedCycles.clear();
        error = false;
        canContinue = true;
    }
}
