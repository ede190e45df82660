/*
 * Investment result screen. Its reward figures, title and invest type come from intent string
 * extras. Each reward row (gold, points, mobile data, phone fee) is hidden when its value is null,
 * empty or "0". The invested amount is enlarged and coloured inside the formatted sentence. Once
 * the window is attached, myHandler shows the lottery and/or golden-egg popup 500 ms later,
 * anchored to the view-project button. The two buttons lead back to the project list in
 * MainActivity or on to MyProjectActivity.
 */
package com.teltefen.zhelitou.reader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.view.LotteryWindow;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.StringUtil;

public class InvestSuccessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only this value selects the transfer tab on "continue investing"; every other invest type
     * falls back to the project tab.
     */
    public static final String INVEST_TYPE_TRANSFER = "transfer";
    public static final String INVEST_TYPE_BOND = "bond";
    private static final int SHOW_LOTTERY = 0;
    private static final int SHOW_HIT_EGG = 1;
    private Button btContinueInvest;
    private Button btviewProject;

    private TextView tvGCCount, tv_mobile_data_tip, tv_title, tvInvestMoney;
    private TextView tv_mobile_data, tv_phone_fee, tv_points;
    private String lottery_current_times, hitegg_times, invest_money, investType;
    private String goldmount, postpackage, phoneFee, points;
    private RelativeLayout layout_mobile_data, layout_glod, layout_phone_fee, layout_points;
    private ImageButton mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.invest_success_layout);

        goldmount = this.getIntent().getStringExtra("goldmount");
        postpackage = this.getIntent().getStringExtra("postpackage");
        lottery_current_times = this.getIntent().getStringExtra("lottery_current_times");
        hitegg_times = this.getIntent().getStringExtra("hitegg_times");
        invest_money = this.getIntent().getStringExtra("invest_money");
        phoneFee = this.getIntent().getStringExtra("phoneFee");
        investType = this.getIntent().getStringExtra("investType");
        points = this.getIntent().getStringExtra("points");

        tv_title = (TextView) findViewById(R.id.tv_top_title);
        tv_title.setText(getIntent().getStringExtra("bondlist_title"));
        CommonUtil.toastTextViewText(this, tv_title);
        mBack = (ImageButton) findViewById(R.id.btn_Back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_mobile_data_tip = (TextView) findViewById(R.id.tv_mobile_data_tip);
        tv_mobile_data = (TextView) findViewById(R.id.tv_mobile_data);
        tv_phone_fee = (TextView) findViewById(R.id.tv_phone_fee);
        tv_points = (TextView) findViewById(R.id.tv_points);
        layout_mobile_data = (RelativeLayout) findViewById(R.id.layout_mobile_data);
        layout_glod = (RelativeLayout) findViewById(R.id.layout_glod);
        layout_points = (RelativeLayout) findViewById(R.id.layout_points);
        layout_phone_fee = (RelativeLayout) findViewById(R.id.layout_phone_fee);
        if (StringUtil.isNullOrEmpty(goldmount) || "0".equals(goldmount)) {
            layout_glod.setVisibility(View.GONE);
        } else {
            tvGCCount = (TextView) findViewById(R.id.tvGCCount);
            tvGCCount.setText(goldmount);
        }

        if (StringUtil.isNullOrEmpty(points) || "0".equals(points)) {
            layout_points.setVisibility(View.GONE);
        } else {
            tv_points.setText(points);

        }

        if (StringUtil.isNullOrEmpty(postpackage) || "0".equals(postpackage)) {
            layout_mobile_data.setVisibility(View.GONE);
        } else {
            tv_mobile_data.setText(postpackage);
            // The layout's tip text serves as the format template, and postpackage fills its
            // placeholder.
            tv_mobile_data_tip.setText(String.format(tv_mobile_data_tip.getText().toString(), postpackage));
        }

        if (StringUtil.isNullOrEmpty(phoneFee) || "0".equals(phoneFee)) {
            layout_phone_fee.setVisibility(View.GONE);
        } else {
            tv_phone_fee.setText(phoneFee + "元");
        }
        tvInvestMoney = (TextView) findViewById(R.id.tvInvestMoney);

        tvInvestMoney.setText(String.format(getResources().getString(R.string.invest_money), invest_money));


        String string = tvInvestMoney.getText().toString();
        // Span bounds run from the first occurrence of the amount up to the first "元". For
        // example, if the text is "投资1000元", start is 2 and end is 6, so exactly "1000" is styled.
        // The rule: the amount must come before the first "元", or setSpan gets invalid bounds.
        int start = string.indexOf(invest_money);
        int end = string.indexOf("元");


        SpannableString spannableString = new SpannableString(tvInvestMoney.getText().toString());
        // With dip set to true, the 17 is read as density-independent pixels rather than raw
        // pixels.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(17, true);
        spannableString.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xfff64e61);
        spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvInvestMoney.setText(spannableString);

        btContinueInvest = (Button) findViewById(R.id.btContinueInvest);
        btContinueInvest.setOnClickListener(this);
        btviewProject = (Button) findViewById(R.id.btviewProject);
        btviewProject.setOnClickListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Popups are queued here rather than in onCreate because showAtLocation needs the anchor
        // button attached to a window. When both counts are non-zero, both popups are posted.
        if (!StringUtil.isNullOrEmpty(lottery_current_times) && !"0".equals(lottery_current_times)) {

            myHandler.sendEmptyMessageDelayed(SHOW_LOTTERY, 500);
        }

        if (!StringUtil.isNullOrEmpty(hitegg_times) && !"0".equals(hitegg_times)) {

            myHandler.sendEmptyMessageDelayed(SHOW_HIT_EGG, 500);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btContinueInvest) {// 继续投资
            // 回到投资页面
            Intent intent = new Intent(InvestSuccessActivity.this, MainActivity.class);
            intent.putExtra("page", "projectfragment");
            if (INVEST_TYPE_TRANSFER.equals(investType)) {
                intent.putExtra("whichTab", INVEST_TYPE_TRANSFER);
            } else {
                intent.putExtra("whichTab", "project");
            }
            startActivity(intent);
        } else if (id == R.id.btviewProject) {// 查看我的项目

            Intent intent = new Intent(this, MyProjectActivity.class);

            startActivity(intent);

            finish();

        }

    }

    /**
     * The default-constructed Handler binds to the looper of the thread creating the activity, the
     * main thread, so the popups are built on the UI thread.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String url;
            switch (msg.what) {
                case SHOW_LOTTERY:
                    url = SdkUtil.WAP_ROOT + "/lotteryday.do";
                    // The page URL, invest amount, remaining count and type tag are passed
                    // through, so the two cases differ only in those values.
                    LotteryWindow qqWindow = new LotteryWindow(InvestSuccessActivity.this, invest_money,
                            lottery_current_times, url, "lottery");
                    qqWindow.showAtLocation(InvestSuccessActivity.this.btviewProject, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;

                case SHOW_HIT_EGG:
                    url = SdkUtil.WAP_ROOT + "/hitGoldenEggs.do";
                    qqWindow = new LotteryWindow(InvestSuccessActivity.this, invest_money, hitegg_times, url, "hitegg");
                    qqWindow.showAtLocation(InvestSuccessActivity.this.btviewProject, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
            }

        }
    };

}
