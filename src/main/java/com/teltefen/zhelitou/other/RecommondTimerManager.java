/*
 * Runs one-second countdowns for several projects, each drawn in four TextViews for days, hours,
 * minutes and seconds. addTimer schedules a repeating task on the shared pool that posts the
 * project's TimerObject to the internal handler. On each message the handler subtracts one second
 * and redraws the views. At zero it cancels that project's future and requests fresh important
 * projects, with the reply going to the caller's handler. The futures map, a plain HashMap, is
 * touched by addTimer, resetTimers and the handler.
 */
package com.teltefen.zhelitou.other;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.teltefen.library.util.NetRequestMgr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RecommondTimerManager {


    private Context mContext;
    /**
     * The caller's handler gets the refresh request's result under codes 1004 or 1005.
     */
    private Handler mHandler;
    /**
     * The pool belongs to the caller; this class only schedules on it and never shuts it down.
     */
    private ScheduledExecutorService scheduledPool;
    /**
     * One future per project id; an entry is removed when its countdown reaches zero, and all are
     * removed on reset.
     */
    private Map<String, ScheduledFuture> futures = new HashMap<>();

    public RecommondTimerManager(ScheduledExecutorService scheduledPool, Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        this.scheduledPool = scheduledPool;
    }

    /**
     * Cancels every live countdown and empties the map; cancel(true) may interrupt a tick that is
     * in the middle of posting.
     */
    public void resetTimers() {
        Iterator iter = futures.values().iterator();
        while(iter.hasNext()) {
            ScheduledFuture future = (ScheduledFuture) iter.next();
            if (future != null && future.isCancelled() == false) {
                future.cancel(true);
            }
        }
        futures.clear();
    }

    /**
     * distance is the remaining time in whole seconds, since each tick subtracts 1 and the handler
     * multiplies by 1000.
     */
    public void addTimer(TextView tv_day, TextView tv_hour, TextView tv_minute, TextView tv_second, long distance, String projectId) {

        final TimerObject timerObj = new TimerObject(tv_day, tv_hour, tv_minute, tv_second, distance, projectId);

        ScheduledFuture scheduledFuture = scheduledPool.scheduleAtFixedRate(
                new Runnable() {
                    @Override
                    public void run() {
                        // Ticks from all timers lock the shared pool object while posting, so they
                        // post one at a time.
                        synchronized(scheduledPool) {
                            Message msg = handler.obtainMessage();
                            msg.obj = timerObj;
                            handler.sendMessage(msg);
                        }
                    }
                },
                0,
                1,
                TimeUnit.SECONDS
        );
        // Adding a project id again cancels the old future and replaces it.
        ScheduledFuture oldFuture = futures.put(projectId, scheduledFuture);
        if (oldFuture != null && oldFuture.isCancelled() == false) {
            oldFuture.cancel(true);
        }
    }

    /**
     * TextView updates happen on the looper of the thread that built this object. The count lives
     * in the posted TimerObject, which is decremented in place, not in the future.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                TimerObject timerObj = (TimerObject) msg.obj;
                TextView tv_day = timerObj.getTv_day();
                TextView tv_hour = timerObj.getTv_hour();
                TextView tv_minute = timerObj.getTv_minute();
                TextView tv_second = timerObj.getTv_second();
                timerObj.setDistance(timerObj.getDistance() - 1);
                String projectId = timerObj.getProjectId();
                long mms = timerObj.getDistance() * 1000;
                // At zero the countdown stops itself and triggers the refresh request. The views
                // are still drawn once more, showing 0 in each field.
                if(mms <= 0) {
                    ScheduledFuture future = futures.get(projectId);
                    if (future != null && future.isCancelled() == false) {
                        future.cancel(true);
                    }
                    futures.remove(projectId);

                    NetRequestMgr.requestKoauthGetImportantProj(mContext, mHandler, 1004, 1005, true, false);
                }
                long day = 0;
                long hour = 0;
                long min = 0;
                long sec = 0;
                // Worked example: distance 90061 s gives mms 90,061,000, so day = 1, hour = 25 -
                // 24 = 1, min = 1501 - 1440 - 60 = 1, and sec = 90061 - 86400 - 3600 - 60 = 1.
                day = mms / (24 * 60 * 60 * 1000);
                hour = (mms / (60 * 60 * 1000) - day * 24);
                min = ((mms / (60 * 1000)) - day * 24 * 60 - hour * 60);
                sec = (mms / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
                tv_day.setText(day + "");
                tv_hour.setText(hour + "");
                tv_minute.setText(min + "");
                tv_second.setText(sec + "");
            }
        }
    };

    /**
     * Holds one countdown's views and remaining seconds. The same instance is posted on every
     * tick, so its distance carries over from one tick to the next.
     */
    class TimerObject {
        private TextView tv_day;
        private TextView tv_hour;
        private TextView tv_minute;
        private TextView tv_second;
        private long distance;
        private String projectId;

        public TimerObject (TextView tv_day, TextView tv_hour, TextView tv_minute, TextView tv_second, long distance, String projectId) {
            this.tv_day = tv_day;
            this.tv_hour = tv_hour;
            this.tv_minute = tv_minute;
            this.tv_second = tv_second;
            this.distance = distance;
            this.projectId = projectId;
        }

        public String getProjectId() {
            return projectId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public long getDistance() {
            return distance;
        }

        public void setDistance(long distance) {
            this.distance = distance;
        }

        public TextView getTv_day() {
            return tv_day;
        }

        public void setTv_day(TextView tv_day) {
            this.tv_day = tv_day;
        }

        public TextView getTv_hour() {
            return tv_hour;
        }

        public void setTv_hour(TextView tv_hour) {
            this.tv_hour = tv_hour;
        }

        public TextView getTv_minute() {
            return tv_minute;
        }

        public void setTv_minute(TextView tv_minute) {
            this.tv_minute = tv_minute;
        }

        public TextView getTv_second() {
            return tv_second;
        }

        public void setTv_second(TextView tv_second) {
            this.tv_second = tv_second;
        }
    }
}
