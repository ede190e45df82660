/*
 * Builds a confirmation dialog with an optional title, an HTML-formatted message and a checkbox
 * that must be ticked before the confirm action runs. The Builder takes all content in its
 * constructor. create() inflates the layout, fills only the non-empty texts, and wires the
 * buttons, routing a confirm click through validate() when a listener was supplied. validate()
 * reads the checkbox that create() stored in a Builder field, so create() must run first.
 */
package com.teltefen.library.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.StringUtil;

public class TipWithCheckboxDialog extends Dialog {
    public TipWithCheckboxDialog(Context context) {
        super(context);
    }

    public TipWithCheckboxDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;

        // 提示语
        private TextView tv_tip,tv_title;

        private RelativeLayout rl_title;

        private Button bt_OK, bt_Cancel;

        private boolean showTitle = false;

        private String title;

        private String checkText;

        private String tipText;

        private CheckBox check_protocol;

        // 确定按钮的点击事件
        private View.OnClickListener positiveButtonClickListener;

        /**
         * A null or empty title, tipText or checkText keeps the layout's own text; title is
         * applied only when showTitle is true.
         */
        public Builder(Context context, boolean showTitle, String title, String tipText, String checkText, View.OnClickListener positiveButtonClickListener) {
            this.context = context;
            this.showTitle = showTitle;
            this.title = title;
            this.tipText = tipText;
            this.checkText = checkText;
            this.positiveButtonClickListener = positiveButtonClickListener;
        }



        /**
         * 创建Dialog
         */
        public TipWithCheckboxDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final TipWithCheckboxDialog dialog = new TipWithCheckboxDialog(context, R.style.TipsDailog);
            View layout = inflater.inflate(R.layout.view_tips_with_checkbox_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            tv_tip = (TextView) layout.findViewById(R.id.content);
            tv_title= (TextView) layout.findViewById(R.id.tv_title);
            check_protocol = (CheckBox) layout.findViewById(R.id.check_protocol);
            bt_OK = (Button) layout.findViewById(R.id.bt_OK);
            bt_Cancel = (Button) layout.findViewById(R.id.bt_Cancel);
            rl_title= (RelativeLayout) layout.findViewById(R.id.rl_title);

            // Hiding rl_title removes the whole title bar, so a title passed with showTitle false
            // is never shown.
            if (!showTitle) {
                rl_title.setVisibility(View.GONE);
            }

            if (!StringUtil.isNullOrEmpty(title) && showTitle) {
                tv_title.setText(title);
            }

            // 设置提示语
            if (!StringUtil.isNullOrEmpty(tipText)) {
                // tipText is parsed as HTML, so its markup is rendered and literal angle brackets
                // or ampersands must be escaped.
                tv_tip.setText(Html.fromHtml(tipText));
            }
            if (!StringUtil.isNullOrEmpty(checkText)) {
                check_protocol.setText(checkText);
            }

            // With a listener, confirm runs it first and dismisses afterwards, and a failed
            // validate() leaves the dialog open. Without a listener, confirm dismisses without
            // looking at the checkbox.
            if (positiveButtonClickListener != null) {
                bt_OK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (validate()) {
                            positiveButtonClickListener.onClick(v);
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                bt_OK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            bt_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Width is three quarters of the screen width in integer math; for example, 1080 px
            // gives 1080*3/4 = 810 px. Height follows the content.
            dialog.getWindow().setLayout(CommonUtil.getScreenWidth(context) * 3 / 4,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }

        /**
         * An unchecked box shows a separate tips dialog whose message ends with the checkbox
         * label, then returns false, which blocks the listener and keeps this dialog open.
         */
        private boolean validate() {
            if (!check_protocol.isChecked()) {
                TipsDailogUtil.showTipsDialog(context, "请勾选 " + check_protocol.getText(), null);
                return false;
            }
            // 验证通过
            return true;
        }
    }

}
