/*
 * Hosts a lottery web page whose URL comes from the launching intent's "url" extra, and gives the
 * page's script calls to read the customer ID, log in, leave or share. A share stores its text and
 * activity code, checks storage permission on the UI thread, then opens the share panel. When
 * sharing starts, a request for extra lottery chances goes out, and a non-empty reply with code
 * 100 makes the page run refreshChance(). Returning from login copies the token into cookies and
 * reloads the page.
 */
package com.teltefen.zhelitou.webview;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.teltefen.event.WebviewListener;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.util.WebViewUtil;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.other.ShareManager;
import com.teltefen.zhelitou.reader.LoginActivity;
import com.teltefen.zhelitou.reader.MainActivity;
import com.jalvavio.util.PermissionUtils;

public class LotteryActivity extends BaseWebViewActivity implements Handler.Callback {
    private static final int PERMISSION_REQUEST_SHARE = 10002;
    private Context mContext;
    private Handler mHandler = null;
    /**
     * Activity code from the last doShare call; while it is null the share listener asks for no
     * extra chances.
     */
    private String mActCode = null;
    /**
     * Title and content are set by doShare; shareUrl is fixed to the opened page URL in onCreate,
     * so every share links to that page.
     */
    private String shareTitle,shareContent,shareUrl;
    private RelativeLayout head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lottery_activity);
        mContext = this;
        mHandler = new Handler(this);
        // Kept so that a failed page request can reveal the header, leaving the back button
        // reachable.
        head = (RelativeLayout) findViewById(R.id.head);
        findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoRecommendPage();
            }
        });
        mWebView = (WebView) findViewById(R.id.wv_detail);
        url = getIntent().getStringExtra("url");
        shareUrl = url;
        configWebview(mContext, listener, null);
        loadUrl();
    }

    WebviewListener listener = new WebviewListener() {
        @Override
        public void processRequestFail() {
            head.setVisibility(View.VISIBLE);
        }
    };


    @JavascriptInterface
    public String getCustId(){
        return UserInfoMgr.getInstance(this).getCustID();
    }

    @JavascriptInterface
    public void gotoRecommendPage(){
        Intent intent = new Intent(LotteryActivity.this,MainActivity.class);
        intent.putExtra("page", "recommend");
        startActivity(intent);
        finish();
    }

    /**
     * 登录
     */
    @Override
    @JavascriptInterface
    public void doLogin(){
        Intent loginActivity = new Intent(this, LoginActivity.class);
        // Request code 65009 is matched in onActivityResult to refresh the page's login state.
        startActivityForResult(loginActivity, 65009);
    }

    @Override
    @JavascriptInterface
    public void goback(){
        finish();
    }

    private UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }

        // This runs when sharing starts, before any result or cancel, so the chance request is
        // sent even if the user backs out; replies 100 and 101 arrive in handleMessage.
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            if (mActCode != null) {
                NetRequestMgr.requestKoauthAddLotteryTimesByShare(UserInfoMgr.getInstance(mContext).getCustID(), mActCode,
                        mContext, mHandler, 100, 101, true);
            }
        }
    };

    @JavascriptInterface
    public void doShare(String title, String content, String actcode){
        mActCode = actcode;
        shareTitle = title;
        shareContent = content;
        // Script calls do not arrive on the main thread, so the permission prompt and share panel
        // are posted to the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                // From Android M storage is a runtime permission; only write is checked, though
                // read is requested with it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},
                                PERMISSION_REQUEST_SHARE);
                    }else{
                        share();
                    }
                }else {
                    share();
                }
            }
        });
    }
    private void share(){
        ShareManager.openShare(mContext, shareUrl,shareTitle,shareContent,mShareListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode==PERMISSION_REQUEST_SHARE){
            // Only the first result, the write permission, decides; an empty array, as from an
            // interrupted prompt, counts as denied.
            if(grantResults==null || grantResults.length==0 ||
                    grantResults[0]== PackageManager.PERMISSION_DENIED){
                PermissionUtils.askForPermission(mContext,"分享功能需要申请存储权限，请为浙里投应用设置存储权限");
            }else{
                share();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every request code so the share SDK can finish its platform callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // After the login screen returns, whatever its result code, the stored token goes into the
        // WebView cookies for url and a reload lets the page pick it up.
        if(requestCode==65009){
            WebViewUtil.syncTokenToCookie(mContext, url);
            mWebView.reload();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        if (msg.what == 100)
        {
            // An empty reply is ignored, and code 101 takes no action.
            if (bundle == null || bundle.isEmpty())
            {
                return false;
            }
            mWebView.loadUrl("javascript:refreshChance()");

        }
        return false;
    }


}
