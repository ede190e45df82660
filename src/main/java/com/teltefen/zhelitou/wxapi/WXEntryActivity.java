/*
 * Receives WeChat SDK callbacks. Each incoming intent is handed to IWXAPI, which calls onReq or
 * onResp on this activity, and the activity finishes after either. Only a successful SendAuth
 * response becomes a broadcast carrying the auth code.
 */
package com.teltefen.zhelitou.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teltefen.zhelitou.common.BroadcastConstants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信授权回调，授权成功后把code广播给微信绑定页（WechatConfigActivity）
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent, so getIntent matches the one just handled when the activity is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled, denied or non-auth responses send nothing and just close.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Intent intent = new Intent(BroadcastConstants.ACTION_WECHATCONFIG);
            // setPackage limits delivery of the broadcast, and the code in it, to receivers in
            // this app.
            intent.setPackage(getPackageName());
            intent.putExtra("event_type", BroadcastConstants.EVENT_TYPE_WECHATCONFIG_AUTH_SUCCESS);
            intent.putExtra("code", ((SendAuth.Resp) resp).code);
            sendBroadcast(intent);
        }
        finish();
    }
}
