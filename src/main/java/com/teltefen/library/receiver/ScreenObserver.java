/*
 * Forwards screen-on and screen-off broadcasts to one listener. requestScreenStateUpdate stores
 * the listener and registers an internal receiver, and stopScreenStateUpdate unregisters it, so
 * the two must be called in pairs on the same context.
 */
package com.teltefen.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕开/关
 */
public class ScreenObserver {

    public interface ScreenStateListener {
        void onScreenStateChange(boolean screenOn);
    }

    private final Context mContext;
    private ScreenStateListener mScreenStateListener;

    private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive without a listener are ignored.
            if (mScreenStateListener == null) {
                return;
            }
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                mScreenStateListener.onScreenStateChange(true);
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                mScreenStateListener.onScreenStateChange(false);
            }
        }
    };

    public ScreenObserver(Context context) {
        mContext = context;
    }

    public void requestScreenStateUpdate(ScreenStateListener listener) {
        mScreenStateListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(mScreenReceiver, filter);
    }

    public void stopScreenStateUpdate() {
        // Calling this without a prior registration makes Android throw IllegalArgumentException;
        // the stored listener is not cleared.
        mContext.unregisterReceiver(mScreenReceiver);
    }
}
