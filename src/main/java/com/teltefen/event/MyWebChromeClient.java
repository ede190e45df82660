/*
 * Replaces the WebView's JavaScript alert, confirm and prompt with native AlertDialogs, and sends
 * page console output to logcat. Each dialog consumes every key event, so the page's JsResult is
 * settled by a button press or, for confirm and prompt, by a cancel. On API levels below M, a
 * title containing "404" or "网页无法打开" makes the view load the error page. The remaining overrides
 * only call the base implementation.
 */
package com.teltefen.event;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.jalvavio.util.StringUtil;

public class MyWebChromeClient extends WebChromeClient {

    /**
     * The default error page, which the one-argument constructor can replace.
     */
    private String errorHtml = "file:///android_asset/error.html";
    
    public MyWebChromeClient() {
	}
    
    public MyWebChromeClient(String errorHtml) {
        this.errorHtml = errorHtml;
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage != null) {
            Log.d("webconsole", consoleMessage.message());
        }
        // Returning true marks the message as handled, so it is logged only under the "webconsole"
        // tag.
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // WebViewClient.onReceivedHttpError exists only from API 23, so older versions detect an
        // error page from its title instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!StringUtil.isNullOrEmpty(title) && (title.contains("404") || title.contains("网页无法打开"))) {
                view.loadUrl(errorHtml);
            }
        }
    }

    /**
     * 拦截JS的警告对话框
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult res) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle("提示").setMessage(message)
                .setPositiveButton("确定", null);
        // 屏蔽keycode等于84之类的按键
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                // Consuming every key, including back, together with setCancelable(false), leaves
                // the OK button as the only way to close the dialog.
                return true;
            }
        });
        // 禁止响应按back键的事件
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        // Confirmed as soon as the dialog is shown, so the page's script resumes without waiting
        // for OK.
        res.confirm();
        // Returning true means this client has taken over the dialog, so the JsResult must be
        // confirmed or cancelled here or the page script stays blocked.
        return true;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult res) {
        return super.onJsBeforeUnload(view, url, message, res);
    }

    /**
     * 添加处理JS的确认对话框
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult res) {

        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle("提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                res.confirm();
            }
        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                res.cancel();
            }
        });
        // 取消确认上的监听
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Reports cancel to the page if the dialog is dismissed by a cancel rather than by
                // a button.
                res.cancel();
            }
        });
        // 屏蔽keycode等于84之类的按键
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Log.v("onJsConfirm", "keyCode==" + keyCode + "event=" + event);
                return true;
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult res) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle("提示").setMessage(message);
        final EditText et = new EditText(view.getContext());
        et.setSingleLine();
        et.setText(defaultValue);
        builder.setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Returns the edited text, which starts as defaultValue, to the page's prompt
                // call.
                res.confirm(et.getText().toString());
            }
        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                res.cancel();
            }
        });
        // 屏蔽keycode等于84之类的按键
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Log.v("onJsPrompt", "keyCode==" + keyCode + "event=" + event);
                return true;
            }
        });
        // 取消输入上的监听
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                res.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    @Override
    public void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
    }
}
