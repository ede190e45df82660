/*
 * Receives push notification clicks. The base push activity hands the message to onMessage, which
 * parses its JSON, takes the product id and link only for go_app pushes, and opens MainActivity on
 * its recommend page. This activity then finishes.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.umeng.message.UmengNotifyClickActivity;
import com.teltefen.zhelitou.R;

/**
 * 推送消息
 */
public class UmengNotifyActivity extends UmengNotifyClickActivity {
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before setContentView, since window features must be set before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            // Any failure to lock the orientation is ignored, and the screen still opens.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_umeng_notify);
        mContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onMessage(Intent intent) {
        mContext = this;
        String projectId = "";
        String adUrl = "";
        // Any parse error leaves both values empty, so the main page still opens, just without
        // project data.
        try {
            super.onMessage(intent);
            String messageJson = intent.getStringExtra("body");
            JSONObject message = JSONObject.parseObject(messageJson);
            JSONObject extra = message.getJSONObject("extra");
            JSONObject body = message.getJSONObject("body");
            // 只有go_app类型的推送才带项目信息，其余情况以空参数打开首页
            if (extra != null && body != null) {
                if ("go_app".equals(body.getString("after_open"))) {
                    projectId = extra.getString("productid");
                    adUrl = extra.getString("url");
                }
            }
        } catch (Exception e) {

        }

        Intent i = new Intent(mContext, MainActivity.class);
        i.putExtra("page", "recommend");
        i.putExtra("splash_click_projectId", projectId);
        i.putExtra("splash_click_link", adUrl);
        // NEW_TASK lets MainActivity start even when no task of the app is running.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }
}
