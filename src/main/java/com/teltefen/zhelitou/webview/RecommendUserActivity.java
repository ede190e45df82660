/*
 * Hosts a web page addressed by the current customer ID and user name, and lets page script call
 * back into the app to log in, share or open invite records. For a share, doShare keeps the title,
 * content and link in fields and then, on the UI thread, checks storage permission from Android
 * 6.0 up. If the permission is missing, it asks for it, and onRequestPermissionsResult finishes
 * the share once it is granted. Returning from the login screen resets the web view and loads the
 * page again.
 */
package com.teltefen.zhelitou.webview;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.other.ShareManager;
import com.teltefen.zhelitou.reader.LoginActivity;
import com.jalvavio.util.PermissionUtils;

public class RecommendUserActivity extends BaseWebViewActivity {

    private Context mContext;
    private static final int REQUEST_CODE_LOGIN = 1000;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private static final int PERMISSION_REQUEST_SHARE = 10002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommened_user);
        mContext = this;
        PageHeaderUtil.setHeadText(mContext, "推荐用户");
        PageHeaderUtil.backOnClick(mContext);
        // setUrl fills the inherited url field here, ahead of the loadUrl call below that loads
        // it.
        setUrl();
        mWebView = (WebView) findViewById(R.id.webview);
        configWebview(mContext, null, null);
        loadUrl();
    }



    private void setUrl() {
        String custId = UserInfoMgr.getInstance(mContext).getCustID();
        String userName = UserInfoMgr.getInstance(mContext).getUserName();
        // For example, custid 42 and user amy give WAP_ROOT +
        // "recom_cus.do?custid=42&userName=amy".
        url = SdkUtil.WAP_ROOT + "recom_cus.do?" + "custid=" + custId+"&userName="+userName;
    }

    /**
     * Called from page script; REQUEST_CODE_LOGIN lets onActivityResult recognise the return from
     * login and reload the page.
     */
    @Override
    @JavascriptInterface
    public void doLogin() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    @JavascriptInterface
    public void doShare(String shareTitle, String shareContent, String shareUrl) {
        // Kept in fields because share may run later, from onRequestPermissionsResult, after the
        // permission dialog closes.
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareUrl = shareUrl;

        // JavaScript interface methods are invoked off the main thread, so the permission check
        // and share UI are posted to the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                // Runtime permissions exist only from API 23; below it, storage is granted at
                // install and the share goes ahead directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(mContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Only write access is checked, but read and write are requested together
                        // under PERMISSION_REQUEST_SHARE.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_SHARE);
                    } else {
                        share();
                    }
                } else {
                    share();
                }
            }
        });
    }

    private void share() {
        ShareManager.openShare(mContext, shareUrl, shareTitle, shareContent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_SHARE) {
            // Only the first result, for write access, decides; a null or empty array counts as
            // denied and shows the storage-permission message.
            if (grantResults == null || grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                PermissionUtils.askForPermission(mContext, "分享功能需要申请存储权限，请为浙里投应用设置存储权限");
            } else {
                share();
            }
        }
    }

    @JavascriptInterface
    public void gotoInviteRecord(){
        Intent intent = new Intent(mContext, WebPageActivity.class);
        intent.putExtra("url", SdkUtil.WAP_ROOT + "user/invite_records.do?custid=" +
                UserInfoMgr.getInstance(mContext).getCustID());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return from login reloads the page.
        if (requestCode == REQUEST_CODE_LOGIN) {
            resetWebviewUrl(mContext);
            loadUrl();
        }
    }
}
