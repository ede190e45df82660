/*
 * Collects an amount, a term and a rate from three fields, asks a server-side calculator for the
 * result and shows it. Tapping the calculate view checks the fields in order and shows a tip for
 * the first empty one; otherwise it sends the request with myHandler and two message codes. The
 * handler writes the JSON "result" field into tv_result or shows a failure dialog. Tapping the
 * root background or the close icon finishes the screen, while taps on the inner container are
 * absorbed.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.StringUtil;

public class CalculatorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes passed to the request and matched in myHandler's switch to tell success from
     * failure.
     */
    private static final int GET_CALCULATOR_FAIL = 1001;
    private static final int GET_CALCULATOR_SUCCESS = 1000;

    private Context mContext;

    private RelativeLayout layout_root;
    private LinearLayout layout_cal, layout_container;
    private ImageView img_close;
    private EditText et_money, et_time, et_rate;
    private TextView tv_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        mContext = this;

        layout_root = findViewById(R.id.layout_root);
        layout_cal = findViewById(R.id.layout_cal);
        layout_container = findViewById(R.id.layout_container);
        img_close = findViewById(R.id.img_close);

        et_money = findViewById(R.id.et_money);
        et_time = findViewById(R.id.et_time);
        et_rate = findViewById(R.id.et_rate);

        tv_result = findViewById(R.id.tv_result);

        layout_root.setOnClickListener(this);
        layout_cal.setOnClickListener(this);
        layout_container.setOnClickListener(this);
        img_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_root:
                finish();
                break;
            case R.id.layout_container:
                // Consumes taps inside the container so they do not reach layout_root and close
                // the screen.
                break;
            case R.id.img_close:
                finish();
                break;

            case R.id.layout_cal:
                // Clears the previous result first, so a failed or rejected attempt never leaves
                // an old figure on screen.
                tv_result.setText("");

                String investMoney = et_money.getText().toString();
                String investDays = et_time.getText().toString();
                String investRate = et_rate.getText().toString();

                // Only the first empty field is reported and no request is sent; text that is
                // present is passed on as typed, without numeric checks here.
                if (StringUtil.isNullOrEmpty(investMoney)) {
                    TipsDailogUtil.showTipsDialog(mContext, "请输入投资金额", null);
                } else if (StringUtil.isNullOrEmpty(investDays)) {
                    TipsDailogUtil.showTipsDialog(mContext, "请输入投资期限", null);
                } else if (StringUtil.isNullOrEmpty(investRate)) {
                    TipsDailogUtil.showTipsDialog(mContext, "请输入预期年化收益率", null);
                } else {
                    NetRequestMgr.requestAppServiceGetCalculator(mContext, myHandler, investMoney, investDays, investRate,
                            GET_CALCULATOR_SUCCESS, GET_CALCULATOR_FAIL);
                }

                break;
        }
    }

    /**
     * Created on the main thread without an explicit looper, so messages are handled on the main
     * thread and can update views directly.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int what = msg.what;

            switch (what) {
                case GET_CALCULATOR_SUCCESS:
                    // A null JSON from the parser counts as a failure and shows the same "计算失败"
                    // tip as a failed request.
                    JSONObject json = JsonUtils.getItemFromHandleMessage(msg);

                    if (json != null) {
                        tv_result.setText(json.getString("result"));
                    } else {
                        TipsDailogUtil.showTipsDialog(mContext, "计算失败", null);
                    }

                    break;
                case GET_CALCULATOR_FAIL:
                    TipsDailogUtil.showRequestFailMsg(mContext, msg, "计算失败");
                    break;
            }
        }
    };
}
