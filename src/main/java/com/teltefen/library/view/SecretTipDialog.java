/*
 * Builds a modal privacy notice whose body text ends with two tappable document titles, each
 * opening CustomWebViewActivity with a title extra and a page under SdkUtil.WAP_ROOT. The nested
 * Builder inflates the layout and attaches clickable and styled spans to character ranges of one
 * SpannableStringBuilder. It also wires the two buttons so each dismisses the dialog and then
 * reports through the OnClickListener interface. Callers construct a Builder with a context and a
 * listener, call create(), then show the returned dialog themselves.
 */
package com.teltefen.library.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.webview.CustomWebViewActivity;

public class SecretTipDialog extends Dialog {
    public SecretTipDialog(Context context) {
        super(context);
    }

    public SecretTipDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Casts the context to Activity, so any other Context type throws ClassCastException; the
     * width is the display width in pixels from Display.getWidth.
     */
    private static int getScreenWidth(Context context) {
        return ((Activity) context).getWindowManager().getDefaultDisplay()
                .getWidth();
    }

    /**
     * Same Activity cast as getScreenWidth; returns the display height in pixels.
     */
    private static int getScreenHight(Context context) {
        return ((Activity) context).getWindowManager().getDefaultDisplay()
                .getHeight();
    }

    public final static int BT_OK = 1000;

    public final static int BT_CANCEL = 1001;

    public static class Builder {
        private Context context;

        private TextView mOK,mCancel,tv_tip;

        /**
         * Used by both buttons without a null check, so a null listener only fails when a button
         * is tapped.
         */
        private OnClickListener clickListener;

        public Builder(Context context,OnClickListener clickListener) {
            this.context = context;
            this.clickListener=clickListener;
        }



        /**
         * 创建Dialog
         */
        public SecretTipDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The TradePwdDialog style supplies the window look; the layout is inflated with a
            // null root, so its size comes from the fill-width, wrap-height params passed to
            // addContentView.
            final SecretTipDialog dialog = new SecretTipDialog(context, R.style.TradePwdDialog);
            View layout = inflater.inflate(R.layout.secret_tip_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            mOK= (TextView) layout.findViewById(R.id.tv_ok);
            mCancel= (TextView) layout.findViewById(R.id.tv_cancel);
            tv_tip= (TextView) layout.findViewById(R.id.tv_tip);

            SpannableStringBuilder style = new SpannableStringBuilder();

            String text="\t\t\t\t本应用深知个人信息对您的重要性，并会尽全力保护您的个人信息安全可靠。我们致力于维持您对我们的信任，恪守以下原则，保护您的个人信息：权责一致原则、目的明确原则、选择同意原则、最少够用原则、确保安全原则、主体参与原则、公开透明原则等。同时，我们承诺，我们将按业界成熟的安全标准，采取相应的安全保护措施来保护您的个人信息。 请在使用我们的产品（或服务）前，仔细阅读并了解本";
            String userArgreement="《用户协议》";
            String userPrivacy="和《隐私政策》";
            // The agreement span starts at a fixed offset, while its end and the whole privacy
            // range are derived from text.length(); changing text shifts only the derived
            // positions.
            int userArgreementSatrt=187;
            int userArgreementEnd=text.length()+userArgreement.length();
            // The +1 skips the single joining character that opens userPrivacy, so the privacy
            // span covers only the bracketed title. For example, with text length L, the agreement
            // ends at L+6 and the privacy span runs from L+7 to L+13, the end of the whole string.
            int userPrivacyStart=text.length()+userArgreement.length()+1;
            int userPrivacyEnd=text.length()+userArgreement.length()+userPrivacy.length();
            style.append(text+userArgreement+userPrivacy);
            // Each click span starts the web page activity from the Builder's context, passing a
            // display title and a url built from WAP_ROOT plus a fixed path.
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(Builder.this.context, CustomWebViewActivity.class);
                    intent.putExtra("title", "用户协议");
                    intent.putExtra("url", SdkUtil.WAP_ROOT + "user/register_agreement.do");
                    context.startActivity(intent);
                }
            }, userArgreementSatrt, userArgreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(Builder.this.context, CustomWebViewActivity.class);
                    intent.putExtra("title", "隐私政策");
                    intent.putExtra("url", SdkUtil.WAP_ROOT + "protocol_secret.do");
                    context.startActivity(intent);
                }
            }, userPrivacyStart, userPrivacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#42A5F5"));
            style.setSpan(colorSpan, userArgreementSatrt, userArgreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(colorSpan, userPrivacyStart, userPrivacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // These overrides replace UnderlineSpan drawing: they turn the underline off and paint
            // the range blue, and the second setColor overwrites the linkColor set just before it.
            UnderlineSpan underlineSpan1= new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);//去掉下划线属性
                    ds.setColor(Color.parseColor("#42A5F5"));
                }
            };
            UnderlineSpan underlineSpan2= new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);//去掉下划线属性
                    ds.setColor(Color.parseColor("#42A5F5"));
                }
            };
            style.setSpan(underlineSpan1, userArgreementSatrt, userArgreementEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            style.setSpan(underlineSpan2, userPrivacyStart, userPrivacyEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


            // Without LinkMovementMethod the TextView never routes touches to the ClickableSpans,
            // so the links would not respond.
            tv_tip.setMovementMethod(LinkMovementMethod.getInstance());

            // 将style 填充到TextView 中
            tv_tip.setText(style);
            // A transparent highlight keeps a tapped link from leaving a colored background on the
            // pressed range.
            tv_tip.setHighlightColor(0);


            mOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal happens before the callback, so the listener runs with the dialog
                    // already closed.
                    dialog.dismiss();
                    clickListener.onSure();
                }
            });

            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    clickListener.onCancel();
                }
            });

            // Both null checks let create() finish even when no window or attributes are
            // available; otherwise the attributes object is changed in place.
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                // 获取Dialog的窗口属性
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                if (lp != null) {
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.gravity = Gravity.CENTER_VERTICAL;
                }
            }

            return dialog;
        }
    }

    /**
     * Button callbacks: onSure for tv_ok and onCancel for tv_cancel, each called after the dialog
     * is dismissed.
     */
    public interface OnClickListener{
        public void onCancel();
        public void onSure();
    }

}
