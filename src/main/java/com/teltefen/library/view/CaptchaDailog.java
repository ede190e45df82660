/*
 * Hosts a CaptchaWebview in a dialog that Back cannot close, and turns the page's results into
 * dialog actions. Builder.create() inflates the layout and routes the webview's completion to the
 * caller's Callback after dismissing. A cancel from the page only dismisses the dialog, and the
 * page is reset every time the dialog is shown. The caller's Callback is reached only on
 * completion, never on cancel.
 */
package com.teltefen.library.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.teltefen.event.WebviewListener;
import com.teltefen.zhelitou.R;

public class CaptchaDailog extends Dialog {

    public CaptchaDailog(Context context) {
        super(context);
    }

    public CaptchaDailog(Context context, int theme) {
        super(context, theme);
    }

    protected CaptchaDailog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed so the dialog closes only through the webview's callbacks.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 屏蔽返回按钮
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static int getScreenWidth(Context context) {
        return ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
    }

    public interface ButtonOnClickListener {
        public void onPositiveButtonClick(View v);

        public void onNegativeButtonClick(View v);
    }

    public static class Builder {
        private Context context;
        private CaptchaDailog dialog;
        private CaptchaWebview aliyunFas;
        private Callback callback;

        public Builder(Context context, Callback callback) {
            this.context = context;
            this.callback = callback;
        }

        /**
         * Create the custom dialog
         */
        public CaptchaDailog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            dialog = new CaptchaDailog(context, R.style.TipsDailog);
            View layout = inflater.inflate(R.layout.captcha_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The layout must hold a CaptchaWebview with this id whose parent is a LinearLayout,
            // because its layout params are cast to LinearLayout.LayoutParams below.
            aliyunFas = (CaptchaWebview) layout.findViewById(R.id.aliyunFas);

            // Setting a listener also replaces the webview's client with one built around it;
            // request failures are ignored here.
            aliyunFas.setWebviewListener(new WebviewListener() {
                @Override
                public void processRequestFail() {

                }
            });
            aliyunFas.setCallback(new CaptchaWebview.Callback() {
                @Override
                public void onComplete(String sig, String token, String sessionId) {
                    // The dialog is dismissed before the caller is notified, so the callback runs
                    // with the dialog already closing.
                    dialog.dismiss();
                    callback.onComplete(sig, token, sessionId);
                }

                @Override
                public void closeDialog() {
                    dialog.dismiss();
                }
            });

            // The window spans the full screen width; like getScreenWidth, the metrics lookup
            // below needs the context to be an Activity.
            dialog.getWindow().setLayout(getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            // Height is set to the screen width, making the webview square, e.g. 1080 × 1080 px on
            // a 1080 px wide screen.
            int newHeight = dm.widthPixels;
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) aliyunFas.getLayoutParams();

            linearParams.width = width;
            linearParams.height = newHeight;
            aliyunFas.setLayoutParams(linearParams);

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Each time the dialog appears, the page's reset() script is run to restart
                    // its state, including when the same instance is shown again.
                    aliyunFas.reset();
                }
            });
            return dialog;
        }

        public interface Callback {
            public void onComplete(String sig, String token, String sessionId);
        }
    }
}
