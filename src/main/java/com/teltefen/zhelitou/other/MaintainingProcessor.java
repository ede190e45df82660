/*
 * Reads a network reply message and, when its is_maintaining field is "1", sends the user to
 * MaintainingActivity. doProcess does this at most once per instance, doProcessSingle does it
 * every time, and isMaintaining only reports the flag.
 */
package com.teltefen.zhelitou.other;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.teltefen.zhelitou.webview.MaintainingActivity;
import com.jalvavio.util.JsonUtils;

public class MaintainingProcessor {
    private boolean isProcessed = false;
    private Context context;

    public MaintainingProcessor(Context context) {
        this.context = context;
    }

    /**
     * Synchronized together with isProcessed so that concurrent replies open the screen once. The
     * flag is set only when maintenance is seen, so ordinary replies leave it armed.
     */
    public synchronized void doProcess(Message message) {
        if (isProcessed) return;
        JSONObject json = JsonUtils.getItemFromHandleMessage(message);
        if (json == null) {
            return;
        }
        if ("1".equals(json.getString("is_maintaining"))) {
            isProcessed = true;
            Intent intent = new Intent(context, MaintainingActivity.class);
            // REORDER_TO_FRONT brings an existing MaintainingActivity forward instead of stacking
            // another.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }

    }

    public void doProcessSingle(Message message) {
        JSONObject json = JsonUtils.getItemFromHandleMessage(message);
        if (json == null) {
            return;
        }
        if ("1".equals(json.getString("is_maintaining"))) {
            Intent intent = new Intent(context, MaintainingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }

    }

    public boolean isMaintaining(Message message) {
        JSONObject json = JsonUtils.getItemFromHandleMessage(message);
        if (json == null) {
            return false;
        }
        // Only the exact string "1" counts; a missing field or any other value gives false.
        if ("1".equals(json.getString("is_maintaining"))) {
            return true;
        }
        return false;
    }

}
