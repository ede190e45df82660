/*
 * Fires a listener callback once per second while a timer runs. startTimer schedules a task on a
 * new single-thread executor that posts an empty message to the handler, and the handler calls
 * whatever listener is set at that moment, so the listener can be set before or after starting.
 */
package com.teltefen.zhelitou.other;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CountDownTimerManager {
	private ScheduledExecutorService scheduledExecutorService;
	private ITimerTriggerListener listener = null;
	private Context mContext;
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			handler.sendMessage(msg);
		}
	};
	/**
	 * Bound to the looper of the thread that constructs this object, so listener calls run there
	 * rather than on the executor thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (listener != null) {
				listener.onTimerTrigger();
			}
		}
	};

	public CountDownTimerManager(Context context) {
		this.mContext = context;
	}

	public void startTimer() {
		// Stopping any earlier executor first keeps repeated starts from leaving two tick streams
		// running.
		cancelTimer();
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// An initial delay of 0 makes the first tick come at once, then one every 1000 ms.
		scheduledExecutorService.scheduleAtFixedRate(runnable, 0, 1000, TimeUnit.MILLISECONDS);
	}

	public void cancelTimer() {
		// shutdownNow interrupts the scheduled task; with no timer or an already stopped one,
		// nothing happens.
		if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown() && !scheduledExecutorService.isTerminated()) {
			scheduledExecutorService.shutdownNow();
		}
	}

	public void setOnTimerTriggerListener(ITimerTriggerListener l) {
		listener = l;
	}

	public interface ITimerTriggerListener {

		void onTimerTrigger();
	}
}
