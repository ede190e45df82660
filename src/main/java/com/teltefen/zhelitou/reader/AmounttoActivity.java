/*
 * Runs the withdrawal form. onCreate binds the views and stops with a closing dialog if the stored
 * customer number is "-1". Otherwise it sets up the amount input filter and the submit button,
 * then asks for the deposit bank and the account info. handleMessage receives those replies: the
 * bank reply fills the bankcode field, the card ending and the bank icon, and the account reply
 * fills ktxMoney and the available-amount text. It also handles the reply of the withdrawal
 * request sent by requestDelCash, using codes 3 and 2. Most lookup failures show a dialog whose
 * button closes the screen.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teltefen.library.task.LoginTask;
import com.teltefen.library.task.RequestTask;
import com.teltefen.library.util.Des;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.NumberToChinese;
import com.jalvavio.util.StringUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

// 提现 
public class AmounttoActivity extends BaseActivity implements Handler.Callback{
    private Context mContext;
    private Handler mHandler = null;
    private TextView tv_get_all;
    private TextView tv_trade_money;
    private TextView tv_money_chinese; // 中文写法的提现金额
    private LinearLayout layout_money_chinese;
    private EditText amount_money; // 提现金额
    private EditText amount_password; // 交易密码
    private TextView tv_bank_endnum; // 银行卡号末尾4位数字
    private ImageView amount_bank; // 银行图标
    private TextView amountto_cur;
    private TextView bank_num_limit;
    /**
     * Stays empty until the deposit bank reply arrives. A submit before then sends the empty
     * string.
     */
    private String bankcode = ""; // 存管银行编码
    private static final int GetAccountInfoSuccess = 1000;
    private static final int GetAccountInfoError = 1001;
    private static final int GET_DEPOSIT_SUCCESS = 1002; // 获取存管银行的返回成功的消息值
    private static final int GET_DEPOSIT_ERROR = 1003; // 获取存管银行的返回出错的消息值
    /**
     * Given to setResult when the user confirms the success dialog, so the activity that started
     * this one can tell a withdrawal went through.
     */
    public static final int RESULT_CODE_KIT_SUCCESS = 1; // 提现成功关闭界面
    /**
     * Raw trimmed value from the account reply. It stays empty until that reply arrives, so "get
     * all" before then clears the amount field.
     */
    private String ktxMoney = ""; // 用来存放可提现金额
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amountto_activity);
        mContext = this;
        PageHeaderUtil.setHeadText(mContext, "提现");
        PageHeaderUtil.setHeadRightTextColor(mContext, Color.parseColor("#f45064"));
        // The right header text opens the withdrawal record list without closing this screen.
        PageHeaderUtil.setHeadRightText(mContext, "提现记录", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(mContext,AmountToRecordActivity.class);
				startActivity(intent);
			}
		});
        PageHeaderUtil.backOnClick(mContext);
        mHandler = new Handler(this);
        amount_money = (EditText) findViewById(R.id.amount_money); // 提现金额
        amount_bank = (ImageView) findViewById(R.id.amount_bank); // 银行图标
        tv_bank_endnum = (TextView) findViewById(R.id.tv_bank_endnum); // 银行卡号末尾4位数字
        bank_num_limit = (TextView) findViewById(R.id.bank_num_limit);
        tv_money_chinese = (TextView) findViewById(R.id.tv_money_chinese); // 中文写法的提现金额
        bank_num_limit.setText(String.format(getResources().getString(R.string.bank_num_limit),1,10));
        tv_trade_money = (TextView) findViewById(R.id.tv_trade_money);
        tv_get_all = (TextView) findViewById(R.id.tv_get_all);
        // Shows "0" until the account reply arrives; amountto_cur starts with an empty value and
        // is filled in handleMessage.
        tv_trade_money.setText(String.format(getResources().getString(R.string.avail_money),"0"));
        amountto_cur = (TextView) findViewById(R.id.amountto_cur);
        amountto_cur.setText(Html.fromHtml(String.format(getString(R.string.avail_money),"")));
        layout_money_chinese = (LinearLayout) findViewById(R.id.layout_money_chinese);
		String custNo = UserInfoMgr.getInstance(mContext).getCustNo();
		// Returning here skips every listener and both requests, so the screen does nothing but
		// wait for the dialog that closes it.
		if("-1".equals(custNo)) {
			TipsDailogUtil.showTipsDialog(mContext, "账户信息异常",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
						finish();
				}
			});
			return;
		}
        tv_get_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the unformatted value, with no thousands separators, into the field,
				// which in turn runs the text watcher.
				amount_money.setText(ktxMoney);
			}
		});
        amount_money.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts the amount to two decimal places, for example "12.345" becomes "12.34".
                // setText re-enters this watcher, and that inner call sees the trimmed text.
                if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                    amount_money.setText(s);
                    amount_money.setSelection(s.length());
                }
                // A lone "." becomes "0." and the cursor goes after it at index 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0"+s;
                    amount_money.setText(s);
                    amount_money.setSelection(2);
                }
                // A leading zero not followed by "." keeps only the zero, for example "05" becomes
                // "0". The inner call from setText updates the Chinese text, so the outer call
                // returns early.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        amount_money.setText(s.subSequence(0, 1));
                        amount_money.setSelection(1);
                        return;
                    }
                }
                // Reads the EditText instead of s, so it converts the text as it stands after any
                // rewrite above.
                tv_money_chinese.setText(NumberToChinese.numberStr2Chinese(amount_money.getText().toString().trim())); // 设置中文金额
                // The Chinese-amount row is hidden whenever the conversion gives an empty string.
                if(StringUtil.isNullOrEmpty(tv_money_chinese.getText().toString())) {
                    layout_money_chinese.setVisibility(View.GONE);
                } else {
                    layout_money_chinese.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
        amount_password = (EditText) findViewById(R.id.amount_password); // 交易密码
        ((Button) findViewById(R.id.amount_submit)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only checks that both fields are non-empty; the amount's format is shaped only
                // by the text watcher.
                if ("".equals(amount_money.getText().toString().trim())) {
                    TipsDailogUtil.showTipsDialog(mContext, "请输入提现金额", null);
                } else if ("".equals(amount_password.getText().toString().trim())) {
                    TipsDailogUtil.showTipsDialog(mContext, "请输入交易密码", null);
                } else {
                    requestDelCash();
                }
            }
        });

        // 获取存管银行
        NetRequestMgr.requestKoauthGetUaAcctDeposit(mContext, custNo, "", mHandler, GET_DEPOSIT_SUCCESS, GET_DEPOSIT_ERROR);
        // 获取账户信息
        NetRequestMgr.requestKoauthGetAccountInfo(mContext, custNo, mHandler, GetAccountInfoSuccess, GetAccountInfoError);
    }

    /**
     * 请求提现的接口
     */
    private void requestDelCash() {
        // The customer number comes from the login SharedPreferences, not from UserInfoMgr as in
        // onCreate.
        SharedPreferences userInfo = getSharedPreferences(LoginTask.USER_INFO_KEY,MODE_PRIVATE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("bankcode", bankcode);
        params.put("bankpwd", "");
        // The trade password is trimmed and passed through Des.strEnc before it goes into the
        // request; the amount is sent as typed, trimmed.
        params.put("trdpwd", Des.strEnc(amount_password.getText().toString().trim()));
        params.put("amount", amount_money.getText().toString().trim());
        params.put("customerno",userInfo.getString(LoginTask.USER_INFO_CUSTOMERNO, ""));
        // The 3 and 2 match the cases in handleMessage that show success and failure for this
        // request.
        RequestTask task = new RequestTask(this, params, "kingdom.kifp.del_cash_withdraw,v1.0", "正在提交", 3, 2);
        task.execute(mHandler);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean handleMessage(final Message msg) {
        // Used when the deposit lookup fails without a server message.
        String errorText = "账户信息异常，请稍后再试";// 通用异常提示
        Bundle data = msg.getData();
        switch (msg.what) {
            // 获取存管银行成功
            case GET_DEPOSIT_SUCCESS:
                // Only the first item of the deposit reply is used.
                JSONArray items2 = (JSONArray) data.getSerializable("items");
                if (items2 != null && items2.size() > 0) {
                    String bankcode = items2.getJSONObject(0).getString("bankcode");
                    // The local variable has the same name as the field, so it is copied into
                    // this.bankcode explicitly.
                    this.bankcode = bankcode;
                    String bankaccount = items2.getJSONObject(0).getString("bankaccount");
                    // A missing or empty account leaves the icon and card ending unset and closes
                    // the screen once the dialog is confirmed.
                    if (bankaccount == null || "".equalsIgnoreCase(bankaccount)) {
                        TipsDailogUtil.showTipsDialog(mContext, "请先做银行卡的绑定确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                finish();
                            }
                        });
                        break;
                    } else {
                        int length = bankaccount.length();
                        // Shows the last four characters of the bank account.
                        tv_bank_endnum.setText(String.format(getString(R.string.bank_endnum), bankaccount.substring(length - 4)));
                        // Each known bank code picks an icon, and some codes share one. Any other
                        // code gets a dialog that closes the screen.
                        if ("1002".equals(bankcode)) { // 中国工商银行
                            amount_bank.setImageDrawable(getResources().getDrawable(R.drawable.gongshang_bank_icon));
                        } else if ("1003".equals(bankcode)) { // 中国农业银行
                            amount_bank.setImageDrawable(getResources().getDrawable(R.drawable.nongye_bank_icon));
                        } else if (bankcode.equals("1004")) { // 中国银行
                            amount_bank.setImageDrawable(getResources().getDrawable(R.drawable.zhongguo_bank_icon));
                        } else if (bankcode.equals("1052")) {
                            amount_bank.setImageDrawable(getResources().getDrawable(R.drawable.gongshang_bank_icon));
                        } else if (bankcode.equals("9001")) { // 民生
                            amount_bank.setImageDrawable(getResources().getDrawable(R.drawable.minsheng_bank_icon));
                        } else if (bankcode.equals("9002")) { // 杭州
                            amount_bank.setImageDrawable(getResources().getDrawable(R.drawable.hz_bank_icon));
                        } else if (bankcode.equals("9003")) {
                            amount_bank.setImageDrawable(getResources().getDrawable(R.drawable.czb_bank_icon));
                        } else if (bankcode.equals("9006")) { // 民生
                            amount_bank.setImageDrawable(getResources().getDrawable(R.drawable.minsheng_bank_icon));
                        } else {
                            TipsDailogUtil.showTipsDialog(mContext, "移动端暂不支持该银行，请到pc端进行提现操作", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,int which) {
                                    finish();
                                }
                            });
                        }
                    }
                } else {
                    TipsDailogUtil.showTipsDialog(mContext, "账户信息异常，请稍后再试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int which) {
                            finish();
                        }
                    });
                }
                break;
            // 获取存管银行失败
            case GET_DEPOSIT_ERROR:
                // msg.obj is cast to String; a null or empty value keeps the default text.
                if (!StringUtil.isNullOrEmpty((String) msg.obj)) {
                    errorText = (String) msg.obj;
                }
                TipsDailogUtil.showTipsDialog(mContext, errorText,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                break;
            // 获取提现可用余额
            case GetAccountInfoSuccess:
                // Example: "12345.6" is shown as "12,345.60" and "0.5" as "0.50"; the pattern
                // keeps at least one integer digit and exactly two decimals.
                DecimalFormat df = new DecimalFormat("###,###,##0.00");
                JSONObject item = JsonUtils.getItemFromHandleMessage(msg);
                if (item != null) {
                    // The raw trimmed value is kept for the "get all" button, and the formatted
                    // copy is only displayed.
                    ktxMoney = item.getString("ktx").trim();
                    String ktxTrim = df.format(Double.parseDouble(ktxMoney));
                    amountto_cur.setText(Html.fromHtml(String.format(getString(R.string.avail_money), ktxTrim)));
                }
                break;
            case GetAccountInfoError:
                // A failed account lookup shows nothing, and the available amount keeps its
                // initial text.
                break;
            // Failure of the withdrawal request: shows the server message if there is one,
            // otherwise a fixed text, and the form stays open.
            case 2:
                if (msg.obj != null) {
                    TipsDailogUtil.showTipsDialog(mContext, (String) msg.obj, null);
                } else {
                    TipsDailogUtil.showTipsDialog(mContext, "提现失败!", null);
                }
                break;
            // The result code is set only when the user confirms the success dialog, just before
            // the screen closes.
            case 3:
                TipsDailogUtil.showTipsDialog(mContext, "提现成功", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_CODE_KIT_SUCCESS);
                        finish();
                    }
                });
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
