/*
 * Builds a modal agreement dialog in which this code enables the confirm button only after the
 * button's countdown reports completion and the agreement checkbox is ticked. The Builder stores
 * the caller's texts, protocol link list, checkbox config and click listener. create() inflates
 * the layout, fills it, wires every listener and sizes the window. The timer, checkbox and show
 * listeners share the Builder's view fields and its isTimerCompleted flag. Each time the dialog is
 * shown, it restarts the countdown, clears the checkbox, scrolls to the top and reloads any
 * content URL, while the back key is swallowed so only the buttons close it.
 */
package com.teltefen.library.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.PdfReaderActivity;
import com.teltefen.zhelitou.webview.SimpleWebviewActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.StringUtil;

import java.util.UUID;

public class ProtocolDailog extends Dialog {
    public ProtocolDailog(Context context) {
        super(context);
    }

    public ProtocolDailog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ProtocolDailog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Casts the context to Activity, so the Builder must be given an Activity or create() throws
     * ClassCastException; the result is the default display's width in pixels.
     */
    private static int getScreenWidth(Context context) {
        return ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
    }

    public static class Builder {
        private Context context;
        private String title;
        private String content;
        private String contentUrl;
        private String afterProtocolsText;
        private String negativeButtonText;
        private String positiveButtonText;
        private JSONArray protocols;
        private JSONObject checkboxConfig;
        private long timeLong;
        private ButtonOnClickListener clickListener;

        /**
         * These view fields are assigned in create() and read later by the listeners it installs,
         * so a second create() on the same Builder rebinds them to the newest dialog's views.
         */
        private ScrollView scroll;
        private WebView webview_content;
        private TextView mTitle;
        private TextView mContent;
        private TextView tv_after_content;
        private TimerButton mOK;
        private Button mCancel;
        private CheckBox checkbox_protocol;
        private TextView tv_check_title;
        /**
         * Set by the countdown's completion callback and reset on every show; the checkbox
         * listener reads it so ticking the box cannot enable the button while the countdown is
         * still running.
         */
        private boolean isTimerCompleted = false;

        /**
         * Only stores the arguments; no view is touched until create().
         */
        public Builder(Context context, String title, String content, String contentUrl, String positiveButtonText, String negativeButtonText, long timeLong, JSONArray protocols, String afterProtocolsText, JSONObject checkboxConfig, ButtonOnClickListener clickListener) {
            this.context = context;
            this.title = title;
            this.content = content;
            this.contentUrl = contentUrl;
            this.positiveButtonText = positiveButtonText;
            this.negativeButtonText = negativeButtonText;
            this.protocols = protocols;
            this.timeLong = timeLong;
            this.clickListener = clickListener;
            this.checkboxConfig = checkboxConfig;
            this.afterProtocolsText = afterProtocolsText;
        }

        public ProtocolDailog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ProtocolDailog dialog = new ProtocolDailog(context, R.style.TipsDailog);
            View layout = inflater.inflate(R.layout.view_protocol_dialog, null);
            // The content view is added at full width, but the window itself is resized further
            // down according to whether a content URL was given.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            mTitle = (TextView) layout.findViewById(R.id.title);
            mContent = (TextView) layout.findViewById(R.id.content);
            mOK = (TimerButton) layout.findViewById(R.id.bt_OK);
            mCancel = (Button) layout.findViewById(R.id.bt_Cancel);
            checkbox_protocol = (CheckBox) layout.findViewById(R.id.checkbox_protocol);
            tv_check_title = (TextView) layout.findViewById(R.id.tv_check_title);
            scroll = (ScrollView) layout.findViewById(R.id.scroll);
            webview_content = (WebView) layout.findViewById(R.id.webview_content);
            tv_after_content = (TextView) layout.findViewById(R.id.tv_after_content);

            //Protocols
            LinearLayout layoutPro = (LinearLayout) layout.findViewById(R.id.layout_protocol);
            // Each array entry is read as an object with "title" and "url" and becomes a red 16dp
            // tappable line, appended in array order; a null or empty array adds nothing.
            if (protocols != null && protocols.size() > 0) {
                for (int i = 0; i < protocols.size(); i++) {
                    JSONObject object = protocols.getJSONObject(i);
                    final String url = object.getString("url");

                    TextView tv = new TextView(context);
                    tv.setTextColor(context.getResources().getColor(R.color.zlt_text_red3));
                    tv.setText(object.getString("title"));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The extension check ignores case, so "Terms.PDF" opens the in-app
                            // reader, while "doc.pdf?x=1" does not end in ".pdf" and goes to the
                            // system viewer instead; an empty url makes the tap do nothing.
                            if (!StringUtil.isNullOrEmpty(url) && url.toLowerCase().endsWith(".pdf")) {
                                Intent intent = new Intent(context, PdfReaderActivity.class);
                                intent.putExtra("url", url);
                                context.startActivity(intent);
                            } else if (!StringUtil.isNullOrEmpty(url)) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                try {
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    // No app can open this url, so the tap does nothing.
                                }
                            }
                        }
                    });

                    layoutPro.addView(tv);
                }

                // The trailing text is shown only when at least one protocol line exists.
                if (!StringUtil.isNullOrEmpty(afterProtocolsText)) {
                    tv_after_content.setText(afterProtocolsText);
                    tv_after_content.setVisibility(View.VISIBLE);
                }
            }

            if (title != null)
                mTitle.setText(title);

            // Content is parsed as HTML, so tags such as bold render as styling rather than
            // literal text.
            if (!StringUtil.isNullOrEmpty(content)) {
                mContent.setText(Html.fromHtml(content));
                mContent.setVisibility(View.VISIBLE);
            }

            // The confirm button starts disabled whatever texts were given; only the timer and
            // checkbox listeners below can enable it.
            setButtonEnableStatus(mOK, false);
            if (positiveButtonText != null) {
                mOK.setTimeLong(timeLong);
                mOK.setText(positiveButtonText);
                if (clickListener != null) {
                    mOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed before the callback runs, and the callback
                            // always receives null rather than the clicked view.
                            dialog.dismiss();
                            clickListener.onPositiveButtonClick(null);
                        }
                    });
                } else {
                    mOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                mOK.setVisibility(View.GONE);
            }

            // On completion the button follows the checkbox: enabled if it is already ticked,
            // disabled otherwise.
            mOK.setTimerCompleteListener(new TimerButton.TimerCompleteListener() {
                @Override
                public void onTimerComplete() {
                    isTimerCompleted = true;
                    if (checkbox_protocol.isChecked())
                        setButtonEnableStatus(mOK, true);
                    else
                        setButtonEnableStatus(mOK, false);
                }
            });

            if (negativeButtonText != null) {
                mCancel.setText(negativeButtonText);
                if (clickListener != null) {
                    mCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            clickListener.onNegativeButtonClick(null);
                        }
                    });
                } else {
                    mCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                mCancel.setVisibility(View.GONE);
            }

            // Before the countdown finishes, ticking or unticking changes nothing; afterwards the
            // button's enabled state tracks the checkbox.
            checkbox_protocol.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isTimerCompleted) {
                        setButtonEnableStatus(mOK, isChecked);
                    }
                }
            });

            if (checkboxConfig != null) {
                // The checkbox's own label is cleared and the text comes from tv_check_title
                // instead, which opens the in-app web page only when a url is configured.
                checkbox_protocol.setText("");
                final String title = checkboxConfig.getString("title");
                final String url = checkboxConfig.getString("url");
                tv_check_title.setText(title);

                if (!StringUtil.isNullOrEmpty(url)) {
                    tv_check_title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, SimpleWebviewActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", title);
                            context.startActivity(intent);
                        }
                    });
                }
            }

            if (!StringUtil.isNullOrEmpty(contentUrl)) {
                // With a 1080 by 1920 pixel screen, a content URL gives 925 by 1600 pixels
                // (integer division drops the fraction); without one the height wraps the content.
                dialog.getWindow().setLayout(ProtocolDailog.getScreenWidth(context) * 6 / 7, CommonUtil.getScreenHeight(context) * 5 / 6);
            } else {
                dialog.getWindow().setLayout(ProtocolDailog.getScreenWidth(context) * 6 / 7, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            dialog.setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Each show starts a fresh countdown and clears the completion flag, so
                    // reopening the dialog makes the user wait and tick the box again.
                    mOK.startTimer();
                    isTimerCompleted = false;
                    mOK.setmOndoingTimerListener(new TimerButton.OndoingTimerListener() {
                        @Override
                        public String processButtonText(long remainingTimeSec) {
                            // With a positive text of "Agree" and 5 seconds left, the button reads
                            // "Agree(5)".
                            return positiveButtonText + "(" + remainingTimeSec + ")";
                        }
                    });
                    // If this unticks the box, its listener sees isTimerCompleted as false and
                    // leaves the button as it is.
                    checkbox_protocol.setChecked(false);
                    scroll.scrollTo(0, 0);

                    if (!StringUtil.isNullOrEmpty(contentUrl)) {
                        // 为避免缓存存在，随机生成一个标签避免缓存。
                        String tag = UUID.randomUUID().toString();
                        // The tag is joined with "&" when the URL already has a query, so
                        // "page.html?id=1" becomes "page.html?id=1&t=<uuid>", and "page.html"
                        // becomes "page.html?t=<uuid>".
                        if (contentUrl.contains("?")) {
                            tag = "&t=" + tag;
                        } else {
                            tag = "?t=" + tag;
                        }
                        webview_content.loadUrl(contentUrl + tag);
                    }
                }
            });
            return dialog;
        }

        /**
         * Disabled buttons get the gray text colour and enabled ones the red, so appearance always
         * matches the enabled state set here.
         */
        private void setButtonEnableStatus(Button button, boolean isEnable) {
            button.setEnabled(isEnable);
            if (!isEnable) {
                button.setTextColor(context.getResources().getColor(R.color.zlt_text_gray3));
            } else {
                button.setTextColor(context.getResources().getColor(R.color.zlt_text_red4));
            }
        }
    }

    /**
     * Builder passes null as the view to both callbacks, and each fires only after the dialog has
     * been dismissed.
     */
    public interface ButtonOnClickListener {
        public void onPositiveButtonClick(View v);

        public void onNegativeButtonClick(View v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so this dialog cannot be closed by pressing back;
        // other keys get the default handling.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
