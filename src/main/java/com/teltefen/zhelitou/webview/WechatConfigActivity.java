/*
 * Hosts the WeChat notification settings page and lets its script start binding the user's WeChat
 * account. The page URL carries the customer id and access token and is loaded again on every
 * onResume. bindWechat sends a WeChat SDK auth request. Later, a broadcast with action
 * "com.zhelitou.wechatconfig" and the auth-success event type brings back a code, which is sent to
 * the server through requestAddWechatBindApp. The server reply reaches handleMessage, which shows
 * a dialog and reloads the page after a successful bind.
 */
package com.teltefen.zhelitou.webview;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.TokenUtil;

public class WechatConfigActivity extends BaseWebViewActivity implements Handler.Callback{
    private Context mContext;
    private TextView tv_title;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    /**
     * What codes passed to requestAddWechatBindApp and switched on in handleMessage.
     */
    private static final int ADD_WECHAT_BIND_SUCCESS = 1000;
    private static final int ADD_WECHAT_BIND_FAIL = 1001;
    private Handler mHandler = null;
    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview);
        mContext = this;
        // Bound to the main thread's looper, so bind results run handleMessage there.
        this.mHandler = new Handler(this);
        tv_title = (TextView) findViewById(R.id.tv_top_title);
        url = SdkUtil.WAP_ROOT + "wechat/manager.do";
        String tk = TokenUtil.getKOAuthAccessToken(mContext);
        // For example, it ends in ?custid=<id>&tk=<token>.
        url +="?custid="+ CommonUtil.getCustid()+"&tk="+tk;
        tv_title.setText("微信通知服务");
        mWebView = (WebView) findViewById(R.id.wv_detail);

        // The page is not loaded here; onResume, which always follows onCreate, does the first
        // load.
        configWebview(mContext,null,null);
        findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        regToWechat();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zhelitou.wechatconfig");
        // From Android 13, registerReceiver takes an export flag. With RECEIVER_NOT_EXPORTED, only
        // broadcasts sent from inside this app reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUrl();
    }

    private void regToWechat(){
        // The last argument, true, asks the SDK to check WeChat's signature. registerApp registers
        // this app id with WeChat.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
        // When WeChat broadcasts its refresh action, the app id is registered again.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp(APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    private void wechatLogin(){
        // 判断下wx是否装了，版本是否支持
        boolean wxbool = api.isWXAppInstalled();
        // Login needs WeChat to be installed and to support the API; otherwise only a tip dialog
        // is shown.
        boolean wxSupport = api.isWXAppSupportAPI();
        if(wxbool && wxSupport){
            // 开始登录
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for access to the user's profile. The state string is returned
            // with the auth response.
            req.scope = "snsapi_userinfo";
            req.state = "zhelitou_wechat_auth";
            api.sendReq(req);
        }else{
            TipsDailogUtil.showTipsDialog(mContext,"您未安装微信或者微信版本过低",null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered. Any exception here is ignored.
            mContext.unregisterReceiver(broadcastReceiver);
        }catch(Exception e){};
    }

    // =======================================JavaScript
    @JavascriptInterface
    public void bindWechat(){
        // Bridge calls run on a WebView background thread, so each one posts its work to the UI
        // thread.
        WechatConfigActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wechatLogin();
            }
        });
    }

    @JavascriptInterface
    public void openWechat(){
        WechatConfigActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without WeChat installed, the call does nothing.
                if(!api.isWXAppInstalled()){
                    // 未安装微信
                    return ;
                }else{
                    api.openWXApp();
                }
            }
        });
    }

    @JavascriptInterface
    public void reloadPage(){
        WechatConfigActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadUrl();
            }
        });
    }

    @JavascriptInterface
    public void setNativeTitle(final String title) {
        WechatConfigActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_title.setText(title);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void doLogin(){
        CommonUtil.gotoLogin(mContext,null,null,null,null);
        // This screen closes once login starts, so it is not left behind the login screen.
        finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        switch (msg.what){
            case ADD_WECHAT_BIND_SUCCESS:
                // The dialog text comes from the message, with "绑定成功" as the fallback. Pressing
                // the button reloads the page so it shows the new binding.
                TipsDailogUtil.showTipsDialog(mContext, JsonUtils.getMsgFromHandleMessage(msg,"绑定成功"),
                        new DialogInterface.OnClickListener(){

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadUrl();
                            }

                        });
                break;
            case ADD_WECHAT_BIND_FAIL:
                TipsDailogUtil.showRequestFailMsg(mContext,msg,"绑定失败");
                break;
        }
        // Returning false lets Handler also call its own handleMessage, which does nothing in the
        // base class.
        return false;
    }

    //==================广播============================
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent, or any event_type other than auth success, is ignored.
            if(intent == null ){
                return ;
            }
            String actionType = intent.getStringExtra("event_type");
            if("event_type_wechatconfig_auth_success".equals(actionType)){
                // 成功了
                String code = intent.getStringExtra("code");
                // The auth code goes to the server; the reply comes back to mHandler as
                // ADD_WECHAT_BIND_SUCCESS or ADD_WECHAT_BIND_FAIL.
                NetRequestMgr.requestAddWechatBindApp(mContext,mHandler,code,ADD_WECHAT_BIND_SUCCESS,ADD_WECHAT_BIND_FAIL);
            }
        }
    };
}
