/*
 * Builds, in code only, a full-width popup that tells the user how many draws an investment earned
 * and offers to open the draw page. The type string only picks between two wordings. Both buttons
 * dismiss the window, and the go button first starts LotteryActivity with the given url as its
 * "url" extra.
 */
package com.teltefen.library.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltefen.zhelitou.webview.LotteryActivity;

/**
 * 投资成功后的抽奖 / 砸金蛋提示弹窗
 */
public class LotteryWindow extends PopupWindow {

    /**
     * @param type "lottery" 抽奖，"hitegg" 砸金蛋
     */
    public LotteryWindow(final Activity context, String investMoney, String times, final String url, String type) {
        super(context);
        // Any type other than exactly "lottery", including null, falls through to the egg wording.
        boolean isLottery = "lottery".equals(type);
        // 16dp converted to pixels: at density 3.0 pad is 48px, and half of it (24px) pads the
        // buttons vertically.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(pad, pad, pad, pad);

        TextView tv_tips = new TextView(context);
        tv_tips.setGravity(Gravity.CENTER);
        tv_tips.setTextColor(Color.rgb(51, 51, 51));
        tv_tips.setTextSize(16);
        // investMoney and times are concatenated as given, so a null appears as the text "null".
        tv_tips.setText("您本次投资" + investMoney + "元，获得" + times + (isLottery ? "次抽奖机会" : "次砸金蛋机会"));
        layout.addView(tv_tips);

        TextView bt_go = new TextView(context);
        bt_go.setGravity(Gravity.CENTER);
        bt_go.setTextColor(Color.WHITE);
        bt_go.setBackgroundColor(Color.rgb(230, 69, 74));
        bt_go.setPadding(0, pad / 2, 0, pad / 2);
        bt_go.setText(isLottery ? "立即抽奖" : "去砸金蛋");
        bt_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LotteryActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
                // The popup is dismissed right after the activity is started, so it is no longer
                // shown when that activity closes.
                dismiss();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = pad;
        layout.addView(bt_go, params);

        TextView bt_close = new TextView(context);
        bt_close.setGravity(Gravity.CENTER);
        bt_close.setTextColor(Color.rgb(153, 153, 153));
        bt_close.setPadding(0, pad / 2, 0, 0);
        bt_close.setText("关闭");
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(bt_close);

        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives key events, including back, instead of the activity
        // underneath.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
