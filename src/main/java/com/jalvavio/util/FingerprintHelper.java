/*
 * Wraps the compat fingerprint API for one caller. isAvailable reports in a JSON object whether
 * the device can scan. authenticate shows a modal prompt dialog and starts a scan, and each scan
 * outcome closes or updates that dialog before being passed to the FingerprintListener. The helper
 * and its dialog share one CancellationSignal through cancelAuthenticate, which the dialog's
 * cancel button and closeDialog both use to stop a scan. authenticate does no hardware or
 * enrollment check itself, so call isAvailable first.
 */
package com.jalvavio.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.alibaba.fastjson.JSONObject;
import com.teltefen.zhelitou.R;

/**
 * Android6.0 指纹识别的帮助类；
 */
public class FingerprintHelper {

    private FingerprintManagerCompat fingerprintManager;
    private FingerprintDialog fingerprintDialog;

    /**
     * Set by authenticate and nulled by cancelAuthenticate, so the next authenticate after a
     * cancel builds a fresh signal instead of reusing a cancelled one.
     */
    private CancellationSignal mCancellationSignal;

    /**
     * May be null; every callback path below checks it before use.
     */
    private FingerprintListener listener;
    private Context mContext;

    public FingerprintHelper(Context context, FingerprintListener listener) {
        this.mContext = context;
        this.fingerprintManager = FingerprintManagerCompat.from(context);
        this.fingerprintDialog = new FingerprintDialog(context);
        this.listener = listener;
    }

    /**
     * 判断手机是否支持指纹解锁
     */
    public JSONObject isAvailable() {
        // success starts false and becomes true only when all three checks below pass; msg carries
        // a user-facing reason for whichever check failed first.
        JSONObject json = new JSONObject();
        json.put("success", false);
        // The API-level test comes first, so the fingerprint manager is queried only on API 23 and
        // above.
        if (Build.VERSION.SDK_INT < 23) {
            json.put("msg", "\u6307\u7eb9\u89e3\u9501\u5f00\u542f\u5931\u8d25\uff0candroid6.0\u4ee5\u4e0b\u7cfb\u7edf\u7684\u624b\u673a\u6682\u4e0d\u652f\u6301\u6307\u7eb9\u89e3\u9501\u529f\u80fd");
        } else if (!fingerprintManager.isHardwareDetected()){
            json.put("msg", "\u6307\u7eb9\u89e3\u9501\u5f00\u542f\u5931\u8d25\uff0c\u60a8\u7684\u624b\u673a\u65e0\u6307\u7eb9\u6a21\u5757");
        } else if (!fingerprintManager.hasEnrolledFingerprints()){
            json.put("msg", "\u6307\u7eb9\u89e3\u9501\u5f00\u542f\u5931\u8d25\uff0c\u8bf7\u5148\u5728\u624b\u673a\u4e0a\u8bbe\u7f6e\u6307\u7eb9\u5bc6\u7801");
        } else {
            json.put("success", true);
            json.put("msg", "success");
        }

        return json;
    }

    /**
     * 请求指纹鉴权；
     */
    public void authenticate() {
        if (null == fingerprintDialog) return;

        fingerprintDialog.showDialog();
        // A signal left over from an earlier call that was never cancelled is reused; after
        // cancelAuthenticate it is null and a new one is made.
        if (mCancellationSignal == null)
            mCancellationSignal = new CancellationSignal();

        // No crypto object, flags 0 and a null handler are passed, so a success only shows that an
        // enrolled finger matched; it is not bound to any key operation.
        fingerprintManager.authenticate(null, 0, mCancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // An error ends the scan. The signal is cancelled and nulled, and the listener
                // receives onCancelAuthenticate before onAuthenticationError, with the error text
                // or an empty string when none is given.
                cancelAuthenticate();
                fingerprintDialog.dismiss();
                if (null != listener) {
                    String msg = null == errString ? "" : errString.toString();
                    listener.onAuthenticationError(errMsgId, msg);
                }
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                super.onAuthenticationHelp(helpMsgId, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                // Success closes the dialog but leaves mCancellationSignal in place, so a later
                // authenticate reuses it.
                fingerprintDialog.dismiss();
                if (null != listener) {
                    listener.onAuthenticationSucceeded();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A rejected finger keeps the dialog open and the scan running; only the tip text
                // and a shake animation change.
                fingerprintDialog.fingerprintFailedTip();
                if (null != listener) {
                    listener.onAuthenticationFailed();
                }
            }
        }, null);
    }

    /**
     * 取消指纹解锁鉴权
     */
    public void cancelAuthenticate() {
        // Repeated calls cancel the signal only once, but the listener is notified on every call.
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }

        if (null != listener) {
            listener.onCancelAuthenticate();
        }
    }

    public void closeDialog() {
        try {
            // Cancels before dismissing, so the listener hears onCancelAuthenticate even when the
            // dialog is already closed.
            cancelAuthenticate();
            fingerprintDialog.dismiss();
        } catch (Exception e) {
            
        }
    }

    //Android6.0 指纹解锁操作回调监听；
    public interface FingerprintListener {
        void onAuthenticationSucceeded();
        void onAuthenticationError(int errMsgId, String errString);
        void onAuthenticationFailed();
        void onCancelAuthenticate();
    }


    /**
     *  android6.0指纹鉴权对话框；
     */
    public class FingerprintDialog extends Dialog {

        Context mContext;
        private TextView tv_tip;

        /**
         * Inflates the prompt layout into a themed dialog. As an inner class it can call the
         * enclosing helper's cancelAuthenticate from its cancel button, so each helper owns
         * exactly one dialog.
         */
        public FingerprintDialog(Context context) {
            super(context, R.style.TipsDailog);
            this.mContext = context;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View cl_gesturelock = inflater.inflate(R.layout.fingerprint_dialog, null);
            addContentView(cl_gesturelock, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView cancelView = cl_gesturelock.findViewById(R.id.tv_cancel);
            tv_tip = cl_gesturelock.findViewById(R.id.tv_tip);

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cancel button is the only way for the user to close the prompt: outside
                    // touches are disabled below and onKeyDown consumes Back.
                    dismiss();
                    cancelAuthenticate();
                }
            });
            setCanceledOnTouchOutside(false);
        }

        public void showDialog() {
            // Resets the tip each time the dialog opens, replacing any failure text left by
            // fingerprintFailedTip.
            tv_tip.setText("\u8bf7\u9a8c\u8bc1\u6307\u7eb9");
            show();
        }

        public void fingerprintFailedTip() {
            tv_tip.setText("\u9a8c\u8bc1\u5931\u8d25\uff0c\u8bf7\u518d\u8bd5\u4e00\u6b21");
            Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
            tv_tip.startAnimation(shake);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {

            // Returning true consumes Back, so the dialog cannot be closed without going through
            // the cancel button and cancelAuthenticate.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
    }
}
