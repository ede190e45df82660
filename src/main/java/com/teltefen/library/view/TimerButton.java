/*
 * Turns a Button into a countdown control. startTimer disables it, swaps in a disabled background
 * if one is configured, and schedules a java.util.Timer that ticks once per second. Each tick runs
 * on the Timer thread and only posts a message, so the handler updates the text, decrements the
 * counter and, after the last tick, restores the saved text, background and enabled state, stops
 * the timer and fires TimerCompleteListener. Clicks are routed through the button itself to a
 * separately stored listener. Owners should call onDestroy with their screen so the timer thread
 * stops.
 */
package com.teltefen.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.teltefen.zhelitou.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 实现Button的复用，倒计时以后还原button的正常状态
 * timer+task
 */
public class TimerButton extends Button implements View.OnClickListener {
    /**
     * Configured countdown length in seconds; time is the live counter, reset from it at every
     * start.
     */
    private long timeLong;
    private long time;
    private String textAfter;
    private String textBefore;
    private Timer timer = null;
    private TimerTask timerTask = null;
    private OnClickListener mOnclickListener;
    private Drawable afterBg;
    private Drawable beforeBg;
    private OndoingTimerListener mOndoingTimerListener;
    private TimerCompleteListener timerCompleteListener;

    public void setmOndoingTimerListener(OndoingTimerListener mOndoingTimerListener) {
        this.mOndoingTimerListener = mOndoingTimerListener;
    }

    public void setTimerCompleteListener(TimerCompleteListener timerCompleteListener) {
        this.timerCompleteListener = timerCompleteListener;
    }

    public interface OndoingTimerListener {
        String processButtonText(long time);
    }

    public interface TimerCompleteListener {
        void onTimerComplete();
    }

    /**
     * A no-arg Handler binds to the looper of the thread that constructs the view, so UI changes
     * happen here rather than in the TimerTask. With timeLong 60 the text shows 60 down to 1 over
     * 59 seconds; at 60 s it shows 0, time drops to -1, and the button is restored within the same
     * message.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (mOndoingTimerListener != null) {
                // When a listener is set, it fully replaces the default text of the count followed
                // by textAfter.
                TimerButton.this.setText(mOndoingTimerListener.processButtonText(time));
            } else {
                TimerButton.this.setText(time + textAfter);
            }
            time--;
            if (time < 0) {
                TimerButton.this.setEnabled(true);
                TimerButton.this.setText(textBefore);
                TimerButton.this.setBackgroundDrawable(beforeBg);
                clearTimer();
                if (timerCompleteListener != null) {
                    timerCompleteListener.onTimerComplete();
                }
            }
        }
    };

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);

        TypedArray buttonAttrs =
                context
                        .getTheme()
                        .obtainStyledAttributes(attrs, R.styleable.TimerButton, 0, 0);
        // Defaults to 60 seconds when the attribute is absent; textAfter falls back to a built-in
        // suffix.
        timeLong = buttonAttrs.getInteger(R.styleable.TimerButton_time_long, 60);
        textAfter = buttonAttrs.getString(R.styleable.TimerButton_text_after);
        textAfter = textAfter == null ? "秒后重新获取" : textAfter;

        afterBg = buttonAttrs.getDrawable(R.styleable.TimerButton_disabled_background);
        // The background captured here is what the button returns to when the countdown ends.
        beforeBg = getBackground();
        textBefore = getText().toString();
    }

    /**
     * This constructor reads no attributes, so timeLong stays 0 (one tick, then restore) unless
     * setTimeLong is called, and beforeBg stays null.
     */
    public TimerButton(Context context) {
        super(context);
        setOnClickListener(this);
        textAfter = "秒后重新获取";
    }

    public void setTimeLong(long timeLong) {
        this.timeLong = timeLong;
    }

    /**
     * Only a TimerButton, which is this button itself when called from the constructors, is
     * registered with the View. Any other listener is stored and called from onClick, so callers'
     * listeners still fire while clicks pass through this class.
     */
    public void setOnClickListener(OnClickListener l) {
        if (l instanceof TimerButton) {
            super.setOnClickListener(l);
        } else {
            this.mOnclickListener = l;
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnclickListener != null) {
            mOnclickListener.onClick(v);
        }
    }

    /**
     * 和activity的onDestroy()方法同步
     */
    public void onDestroy() {
        clearTimer();
    }

    /**
     * 开始执行
     */
    public void startTimer() {
        initTimer();
        // Text is re-read at each start, so any setText made before starting becomes the text
        // restored afterwards.
        textBefore = getText().toString();
        this.setEnabled(false);
        if (afterBg != null) {
            this.setBackgroundDrawable(afterBg);
        }
        // The first tick fires with no delay, then every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    private void initTimer() {
        time = timeLong;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
    }

    /**
     * Cancelling both the task and the timer ends the Timer thread; the fields are nulled so a
     * repeated call does nothing.
     */
    private void clearTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
