/*
 * Fetches the current time from an NTP server on a background thread and delivers it to a callback
 * on the thread that created the helper. The port comes from the zhelitou.ntp.port property,
 * default 123. After a successful fetch, getTimeDiff gives server time minus local time in
 * milliseconds.
 */
package com.teltefen.zhelitou.other;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.net.InetAddress;
import java.util.Date;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

public class ServerTimeHelper {
    private Context mContext;
    private Callback callback;
    private static final String TIME_SERVER_URL = System.getProperty("zhelitou.ntp.host", "127.0.0.1");
    private long timeDiff = 0;


    public ServerTimeHelper(Context context) {
        this.mContext = context;
    }

    public void getServerTime(Callback callback) {
        this.callback = callback;
        // Cleared first so that a failed fetch leaves 0 rather than an older difference.
        timeDiff = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long returnTime = 0;
                NTPUDPClient timeClient = new NTPUDPClient();
                try {
                    // The 5000 ms timeout bounds how long the thread waits for a reply.
                    timeClient.setDefaultTimeout(5000);
                    InetAddress inetAddress = InetAddress.getByName(TIME_SERVER_URL);
                    TimeInfo timeInfo = timeClient.getTime(inetAddress, Integer.getInteger("zhelitou.ntp.port", 123));
                    long serverTime = timeInfo.getMessage().getTransmitTimeStamp().getDate().getTime();
                    Date curDate = new Date();
                    long curTime = curDate.getTime();
                    // Example: server 1,000,005,000 ms and local 1,000,000,000 ms give a diff of
                    // 5000, meaning the local clock is 5 s behind.
                    timeDiff = serverTime - curTime;
                    returnTime = serverTime;
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // Closing in finally releases the UDP socket whether the request succeeded or
                    // not.
                    timeClient.close();
                }
                Message message = handler.obtainMessage();
                message.obj = returnTime;
                handler.sendMessage(message);
            }
        }).start();
    }

    public long getTimeDiff() {
        return timeDiff;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (callback != null) {
                // Each getServerTime call overwrites the callback field, so only the most recent
                // callback receives the result.
                callback.doCallback((Long) msg.obj);
            }
        }
    };

    public interface Callback {
        void doCallback(long serverTime);
    }


}
