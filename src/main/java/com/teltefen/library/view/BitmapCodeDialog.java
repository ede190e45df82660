/*
 * Shows a dialog with a server-supplied image code, a text field and confirm and cancel buttons,
 * and closes it according to the server's answer rather than the buttons. Builder collects the
 * title, image URL, session id and confirm listener, and create() builds and wires the views. Each
 * button sends a check request through NetRequestMgr along with the Builder's Handler and the two
 * result codes, and handleMessage acts on the result. create() must run before any result arrives,
 * because handleMessage uses the dialog and input field it assigns.
 */
package com.teltefen.library.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.zhelitou.R;

import java.util.Date;

public class BitmapCodeDialog extends Dialog {

    /**
     * Passed as the 'which' argument when the confirm listener is called after a successful check.
     */
    public static final int BT_OK = 1000;
    /**
     * These are the Message.what values given to the check request and matched in handleMessage.
     * The success code dismisses the dialog and notifies the listener; the error code either shows
     * the server's text or closes the dialog.
     */
    public static final int CHECK_VALICODE_SUCCESS = 1001;
    public static final int CHECK_VALICODE_ERROR = 1002;

    public BitmapCodeDialog(Context context) {
        super(context);
    }

    public BitmapCodeDialog(Context context, int theme) {
        super(context, theme);
    }

    protected BitmapCodeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the user cannot close the dialog; it closes only from handleMessage.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 屏蔽返回按钮
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static int getScreenWidth(Context context) {
        // The context must be an Activity or the cast throws; the result is the raw display width
        // in pixels.
        return ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
    }

    public static class Builder implements Handler.Callback {
        private Context context;
        private String title;
        private String url;
        private String sessionid;

        private String code;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private BitmapCodeDialog dialog;
        private Button mOK, mCancel;
        private TextView mTitle;
        private EditText mCode;
        private ImageView mBitmapCode;

        private BitmapUtils mBitmapUtils;
        /**
         * Built on the thread that constructs the Builder, so that thread needs a Looper, and
         * result messages are handled there.
         */
        private Handler mHandler;

        public Builder(Context context) {
            this.context = context;
            mBitmapUtils = new BitmapUtils(context);
            mHandler = new Handler(this);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setSessionId(String sessionid) {
            this.sessionid = sessionid;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * 加载图片URL
         */
        private void loadImgUrl(ImageView iv, String url) {
            // The session id ties the image to the session that will check the typed code. The
            // current millisecond timestamp makes every load a distinct URL, so tapping the image
            // fetches a new picture instead of a cached one.
            String loadUrl = url + "?sessionId=" + sessionid + "&rnd=" + new Date().getTime();
            mBitmapUtils.display(iv, loadUrl);
            // The cache entry for this one-off URL is dropped, since the same timestamped URL is
            // not requested again.
            mBitmapUtils.clearCache(loadUrl);
        }

        /**
         * Create the custom dialog
         */
        public BitmapCodeDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 实例化BitmapCodeDialog 自定义的Style
            dialog = new BitmapCodeDialog(context, R.style.TipsDailog);
            View layout = inflater.inflate(R.layout.view_bitmap_code_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mTitle = (TextView) layout.findViewById(R.id.title);
            mBitmapCode = (ImageView) layout.findViewById(R.id.iv_code_bitmap);
            mCode = (EditText) layout.findViewById(R.id.et_code_bitmap);
            mOK = (Button) layout.findViewById(R.id.bt_OK);
            mCancel = (Button) layout.findViewById(R.id.bt_Cancel);
            // A null or empty title leaves the layout's own title text in place.
            if (null != title && !"".equalsIgnoreCase(title)) {
                mTitle.setText(title);
            }
            loadImgUrl(mBitmapCode, url);
            // Tapping the image reloads it with a new timestamp, giving the user a fresh code.
            mBitmapCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadImgUrl(mBitmapCode, url);
                }
            });

            if (positiveButtonText != null) {
                mOK.setText(positiveButtonText);
                // The confirm handler is attached only when both text and listener are set; with
                // text but no listener the button shows but does nothing.
                if (positiveButtonClickListener != null) {
                    mOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Surrounding spaces are trimmed before sending, and an empty field is
                            // still sent as an empty string.
                            String code = mCode.getText().toString().trim();
                            // 验证图形码
                            NetRequestMgr.requestAppServerCheckValicode(context, sessionid, code,
                                    mHandler, CHECK_VALICODE_SUCCESS, CHECK_VALICODE_ERROR);
                        }
                    });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                mOK.setVisibility(View.GONE);
            }
            // 给取消按钮设置点击事件
            mCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // 以"cancel"作为图形码提交验证
                    NetRequestMgr.requestAppServerCheckValicode(context, sessionid, "cancel",
                            mHandler, CHECK_VALICODE_SUCCESS, CHECK_VALICODE_ERROR);
                }
            });
            // The window is sized to three quarters of the screen width (e.g. 1080 px gives 810
            // px), with its height fitting the content.
            dialog.getWindow().setLayout(getScreenWidth(context) * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);

            return dialog;
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_VALICODE_SUCCESS:
                    // On success the dialog closes first, then the confirm listener is called with
                    // a null dialog and BT_OK.
                    dialog.dismiss();
                    positiveButtonClickListener.onClick(null, BT_OK);
                    break;
                case CHECK_VALICODE_ERROR:
                    // A non-empty server message clears the field and shows the message while the
                    // dialog stays open. A null or empty message closes the dialog without calling
                    // the listener.
                    if (msg.obj != null && !"".equalsIgnoreCase(msg.obj.toString())) {
                        mCode.setText("");
                        Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    } else {
                        dialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run as well.
            return false;
        }
    }
}
