/*
 * Asks the server, on each presentGold call, whether the user held by UserInfoMgr has a login
 * reward. If the reply has a nonzero count, it opens LoginGoldDailogActivity to show it. The reply
 * comes back through the handler made in the constructor, which routes to handleMessage under the
 * REQUEST_SUCCESS or REQUEST_FAIL code. Calls made from the init, splash or reward dialog screens
 * are ignored, as are calls when the customer id is "-1".
 */
package com.teltefen.zhelitou.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.reader.InitActivity;
import com.teltefen.zhelitou.reader.LoginGoldDailogActivity;
import com.teltefen.zhelitou.reader.SplashActivity;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.StringUtil;

public class LoginGoldManager implements Handler.Callback {

    /**
     * Message codes handed to the request so the reply can be told apart; only the success code is
     * acted on.
     */
    private static final int REQUEST_SUCCESS = 100;
    private static final int REQUEST_FAIL = 101;
    private Handler mHandler;
    private Context mContext;

    public LoginGoldManager(Context context) {
        mContext = context;
        mHandler = new Handler(this);
    }

    public void presentGold() {
        if (mContext == null) {
            return;
        }
        // The cast needs an Activity context. The exact class comparison below means subclasses of
        // the skipped screens are not skipped.
        Class mContextClass = ((Activity) mContext).getClass();
        if(mContextClass == InitActivity.class || mContextClass == SplashActivity.class || mContextClass == LoginGoldDailogActivity.class){
            return;
        }
        UserInfoMgr userInfo = UserInfoMgr.getInstance(mContext);
        // The customer number is what gets passed as the token argument, with the customer id
        // alongside it.
        String token = userInfo.getCustNo();
        String custId = userInfo.getCustID();
        if ("-1".equals(custId)) {
            return;
        }
        NetRequestMgr.requestAppserverAppOpenTodo(mContext,custId, token, mHandler, REQUEST_SUCCESS, REQUEST_FAIL, false);
    }

    /**
     * Static, so any caller can show the dialog with its own texts; each value is put as a
     * Serializable extra under the key named after its parameter.
     */
    public static void showDialog(Context context, String tip_text, String count, String unint, String sure_btn_text) {
        Intent intent = new Intent(context, LoginGoldDailogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("tip_text", tip_text);
        bundle.putSerializable("count", count);
        bundle.putSerializable("unint", unint);
        bundle.putSerializable("sure_btn_text", sure_btn_text);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == REQUEST_SUCCESS) {
            JSONObject json = JsonUtils.getItemFromHandleMessage(msg);
            // A missing, empty or "0" count shows nothing. For example, count "5" opens the dialog
            // and count "0" does not.
            if (json != null && !StringUtil.isNullOrEmpty(json.getString("count")) && !"0".equals(json.getString("count"))) {
                showDialog(mContext, json.getString("tip_text"), json.getString("count"), json.getString("unint"), json.getString("sure_btn_text"));
            }
        }
        // Returning false lets the Handler's own handleMessage run too, which for this plain
        // Handler does nothing.
        return false;

    }
}
