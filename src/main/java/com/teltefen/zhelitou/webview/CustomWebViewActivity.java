/*
 * Generic web page screen. The title and URL come from the starting intent's extras, the back key
 * walks the WebView history before closing, and the page can copy text to the system clipboard
 * through the docopy bridge method, with a centered toast reporting the result.
 */
package com.teltefen.zhelitou.webview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.StringUtil;

/**
 * 通用H5页面
 */
public class CustomWebViewActivity extends BaseWebViewActivity {

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customwebview);
        mContext = this;
        // The starting intent must carry extras with title and url, because the bundle is
        // dereferenced without a null check.
        Bundle bundle = getIntent().getExtras();
        String title  = bundle.getString("title");
        PageHeaderUtil.setHeadText( mContext , title );

        url    = bundle.getString("url");
        mWebView = findViewById(R.id.wv_content);
        configWebview( mContext, null , null);
        loadUrl();

        findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @JavascriptInterface
    public void docopy(String text ){
        String message = "";
        // Null or empty text leaves the clipboard untouched and only shows a toast.
        if (StringUtil.isNullOrEmpty(text)){
            message = "复制内容为空";
        }else{
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);    //得到一个剪贴板管理器
            // "Label" is the clip's user-visible description; the copied content is the text
            // argument.
            ClipData clipData = ClipData.newPlainText("Label", text);         //得到一个剪贴板数据
            cmb.setPrimaryClip(clipData);           //赋值给剪贴板管理器
            message = "复制成功";
        }

        Toast     toast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER , 0 ,0);
        toast.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy and the field is cleared.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press steps back in history; without history the activity closes
        // through super.
        if(mWebView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
