/*
 * Abstract receiver that reads the int extra "count" from each broadcast, or 0 if absent, and
 * passes it to processAfterReceive.
 */
package com.teltefen.zhelitou.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 消息广播接收器
 */

public abstract class MessageBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        processAfterReceive(intent.getIntExtra("count", 0));
    }

    protected abstract void processAfterReceive(int count);
}
