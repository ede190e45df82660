/*
 * Drives the trade-password recovery screen. On create it asks the server for the customer's
 * mobile number and the three security questions, and both replies come back through handleMessage
 * on a Handler bound to this activity. When the questions arrive they fill two spinners that are
 * kept from showing the same question, since each selection rebuilds the other spinner's list. The
 * code button requests an SMS code for the stored phone. Submit runs validate, then sends phone,
 * code, customer number, ID number, both question keys with their answers and the Des-encrypted
 * new password. The field phone stays null until the mobile-number reply has been handled, so both
 * SMS and submit depend on that reply arriving first.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.teltefen.library.model.SimpleKeyValue;
import com.teltefen.library.util.BitmapCodeDialogUtil;
import com.teltefen.library.view.BitmapCodeDialog;
import com.teltefen.library.util.Des;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.TimerButton;
import com.teltefen.library.view.ToastCommom;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *交易密码找回界面实现
 *
 */
public class TransPwdResetActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
    private Context mContext;
    /**
     * Every network reply for this screen is delivered here, and the what constants below select
     * the branch in handleMessage.
     */
    private Handler mHandler;
    private UserInfoMgr userInfoMgr;
    private EditText et_phone_code;
    private EditText et_answer2;
    private EditText et_answer1;
    private EditText et_certificate_no;
    private EditText et_pwd1;
    private EditText et_pwd2;
    private Spinner spinner_q1;
    private Spinner spinner_q2;
    private TimerButton btn_code;
    private Button bt_submit;
    private List<SimpleKeyValue> origins; //全部密保项
    private String phone;//用户手机号

    //用户信息
    private static final int Get_Qanda_SUCCESS = 1; // 获取密保信息成功
    private static final int Get_Qanda_ERROR = 0; //获取密保信息失败
    /**
     * These codes are passed to NetRequestMgr as the success and error what values, so each must
     * stay distinct from the others.
     */
    private static final int Get_Cust_User_Name_SUCCESS = 2;
    private static final int Get_Cust_User_Name_ERROR = 3;
    //短信码
    private static final int VALICODE_SUCCESS = 4;
    private static final int VALICODE_ERROR = 5;
    private static final int GET_PHONE_CODE_FINDPWD_SUCCESS = 6;// 获取手机验证码成功
    private static final int GET_PHONE_CODE_FINDPWD_ERROR = 7; // 获取手机验证码失败
    /**
     * app提交
     */
    private static final int SUBMIT_SUCCESS = 8;
    private static final int SUBMIT_ERROR = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_pwd_reset);

        mContext = this;
        // Created in onCreate on the main thread, so the Handler uses the main looper and
        // handleMessage may touch views directly.
        mHandler = new Handler(this);
        userInfoMgr = UserInfoMgr.getInstance(mContext);

        PageHeaderUtil.setHeadText(mContext, "找回交易密码");
        PageHeaderUtil.backOnClick(mContext);


        et_answer2 = (EditText) findViewById(R.id.et_answer2);
        et_answer1 = (EditText) findViewById(R.id.et_answer1);
        et_phone_code = (EditText) findViewById(R.id.et_phone_code);
        et_certificate_no = (EditText) findViewById(R.id.et_certificate_no);
        et_pwd1 = (EditText) findViewById(R.id.et_pwd1);
        et_pwd2 = (EditText) findViewById(R.id.et_pwd2);

        spinner_q1 = (Spinner) findViewById(R.id.spinner_q1);
        spinner_q2 = (Spinner) findViewById(R.id.spinner_q2);

        bt_submit = (Button) findViewById(R.id.bt_submit);
        btn_code = (TimerButton) findViewById(R.id.btn_code);
        btn_code.setOnClickListener(this);

        bt_submit.setOnClickListener(this);


        // Must exist before the question reply arrives, because the Get_Qanda_SUCCESS branch
        // appends to it.
        origins = new ArrayList<>();
        // 得到手机号
        NetRequestMgr.requestKoauthGetCustUserName(mContext, userInfoMgr.getCustID(), mHandler, Get_Cust_User_Name_SUCCESS, Get_Cust_User_Name_ERROR, true);
        // 获取密保问题
        NetRequestMgr.requestKauthGetQanda(mContext, userInfoMgr.getCustNo(), mHandler, Get_Qanda_SUCCESS, Get_Qanda_ERROR, true);


    }

    /**
     * Splits the questions so the two spinners start on different ones: index 0 goes only to
     * spinner 1, index 1 only to spinner 2, and index 2 onward to both. With Q1, Q2, Q3, spinner 1
     * lists Q1, Q3 and spinner 2 lists Q2, Q3, so the first items selected by default are Q1 and
     * Q2.
     */
    private void initSpinner() {
        ArrayAdapter<SimpleKeyValue> mSimpleAdapter1 = new ArrayAdapter<SimpleKeyValue>(mContext, R.layout.simple_spinner_item);
        ArrayAdapter<SimpleKeyValue> mSimpleAdapter2 = new ArrayAdapter<SimpleKeyValue>(mContext, R.layout.simple_spinner_item);

        mSimpleAdapter1.setDropDownViewResource(android.R.layout.select_dialog_item);
        mSimpleAdapter2.setDropDownViewResource(android.R.layout.select_dialog_item);

        for (int i = 0; i < origins.size(); i++) {
            if (i == 0) {
                mSimpleAdapter1.add(origins.get(i));
            } else if (i == 1) {
                mSimpleAdapter2.add(origins.get(i));
            } else {
                mSimpleAdapter1.add(origins.get(i));
                mSimpleAdapter2.add(origins.get(i));
            }
        }

        spinner_q1.setAdapter(mSimpleAdapter1);
        spinner_q2.setAdapter(mSimpleAdapter2);

        spinner_q1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Runs on every selection change in spinner 1, so spinner 2 never offers the
                // question currently chosen here.
                resetSpinner(spinner_q2, new Spinner[]{spinner_q1});// 第一项改变时，第二项也要改变
                et_answer1.setText("");//每次Spinner改变时，设置答案为空
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_q2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Mirror of the spinner 1 listener: spinner 1's list is rebuilt without spinner
                // 2's current question, and answer 2 is cleared.
                resetSpinner(spinner_q1, new Spinner[]{spinner_q2});
                et_answer2.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Spinner切换时，其他的Spinner的值也要同步发生变化
     *
     * @param spinner
     * @param restSpinner
     */
    private void resetSpinner(Spinner spinner, Spinner[] restSpinner) {
        // Rebuilds the given spinner's list as origins minus any key selected in restSpinner,
        // keeping the origins order, and records in selector where the spinner's current item
        // lands in that new list.
        SimpleKeyValue selectedDto = (SimpleKeyValue) spinner.getSelectedItem();
        ArrayAdapter<SimpleKeyValue> adapter = (ArrayAdapter<SimpleKeyValue>) spinner.getAdapter();
        int selector = 0;
        int index = 0;
        List<SimpleKeyValue> array = new ArrayList<SimpleKeyValue>();
        for (int i = 0; i < origins.size(); i++) {
            SimpleKeyValue dto = origins.get(i);
            boolean isFind = false;
            for (Spinner sp : restSpinner) {
                SimpleKeyValue spDto = (SimpleKeyValue) sp.getSelectedItem();
                // An entry with an empty key in the other spinner excludes nothing, so every
                // question whose key differs stays available.
                if (!"".equals(spDto.getKey())) {
                    if (dto.getKey().equals(spDto.getKey())) {
                        isFind = true;
                    }
                }
            }
            if (!isFind) {
                array.add(dto);
                // The adapter holds the same SimpleKeyValue instances taken from origins, so the
                // current item is found even by identity.
                if (selectedDto.equals(dto)) {
                    selector = index;
                }
                index++;
            }
        }

        // Keeps the current question at the position the Spinner still reports, so refilling the
        // adapter does not change the selection. Example: spinner 2 shows [Q2, Q3] with Q2 at
        // position 0, and spinner 1 picks Q3. The new array is [Q1, Q2], so selector is 1. The two
        // entries are swapped to give [Q2, Q1], and position 0 is still Q2.
        if (spinner.getSelectedItemPosition() != selector) {//当前选中的项已被对方选中,与selector项交换位置
            SimpleKeyValue temp = array.get(spinner.getSelectedItemPosition());
            array.set(spinner.getSelectedItemPosition(), array.get(selector));
            array.set(selector, temp);
        }
        // The list is cleared and refilled in place on the same adapter, so the spinner keeps its
        // adapter and listener.
        adapter.clear();
        adapter.addAll(array);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Dispatches every network reply by msg.what and returns true, so each message counts as
     * handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        msg.getData();
        switch (msg.what) {
            case Get_Cust_User_Name_SUCCESS: {//获取手机号码
                JSONObject jo = JsonUtils.getItemFromHandleMessage(msg);
                if (jo != null) {
                    // Stored for later use by both the SMS code request and the submit payload.
                    phone = jo.getString("mobile");
                }
                break;
            }
            case Get_Cust_User_Name_ERROR: {//获取用户个人信息失败
                if (msg.obj != null && !"".equals(msg.obj)) {
                    TipsDailogUtil.showTipsDialog(mContext, msg.obj + "", null);
                } else {
                    TipsDailogUtil.showTipsDialog(mContext, "获取数据失败", null);
                }
                break;
            }
            case Get_Qanda_SUCCESS: {
                JSONObject jo = JsonUtils.getItemFromHandleMessage(msg);
                if (jo != null) {
                    // Adds exactly three entries in a fixed order, and initSpinner's split by
                    // index 0, 1 and 2 depends on this order. The spinners are built only after
                    // this reply arrives.
                    origins.add(new SimpleKeyValue(jo.getString("Q1"), jo.getString("Q11")));
                    origins.add(new SimpleKeyValue(jo.getString("Q2"), jo.getString("Q22")));
                    origins.add(new SimpleKeyValue(jo.getString("Q3"), jo.getString("Q33")));
                    initSpinner();
                }
                break;
            }
            case Get_Qanda_ERROR: {//获取密保问题列表异常
                if (msg.obj != null && !"".equals(msg.obj)) {
                    TipsDailogUtil.showTipsDialog(mContext, msg.obj + "", null);
                } else {
                    TipsDailogUtil.showTipsDialog(mContext, "获取密保问题列表失败", null);
                }
                break;
            }
            // Shows the image-code dialog with the returned image URL and session id. Only the OK
            // button goes on to request the SMS code for phone.
            case VALICODE_SUCCESS: //图形验证码成功
                JSONObject jsonobj = JsonUtils.getItemFromHandleMessage(msg);
                if (jsonobj != null) {
                    String url = jsonobj.getString("imgUrl");
                    String sessionTimeId = jsonobj.getString("sessionId");
                    BitmapCodeDialogUtil.showBitmapCodeDialog(mContext, url, sessionTimeId, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (i == BitmapCodeDialog.BT_OK) { //确认
                                NetRequestMgr.requestAppServerGetPhoneCodeResetTransPWD(mContext, phone, mHandler, GET_PHONE_CODE_FINDPWD_SUCCESS, GET_PHONE_CODE_FINDPWD_ERROR);
                            }
                        }
                    });
                }
                break;
            case VALICODE_ERROR: //图形验证码失败
                if (msg.obj != null) {
                    TipsDailogUtil.showTipsDialog(mContext, (String) msg.obj, null);
                } else {
                    TipsDailogUtil.showTipsDialog(mContext, "获取图形验证码失败!", null);
                }
                break;
            case GET_PHONE_CODE_FINDPWD_SUCCESS: { // 找回交易密码：获取手机验证码成功
                JSONObject jo = JsonUtils.getItemFromHandleMessage(msg);
                if (jo != null) {
                    // The countdown starts only when the reply carries a JSON item; otherwise a
                    // failure toast is shown instead.
                    btn_code.startTimer();//启动timer
                    ToastCommom.createToastConfig().toastShow(mContext, null, "短信验证码发送成功");
                } else {
                    ToastCommom.createToastConfig().toastShow(mContext, null, "验证码发送失败");
                }
                break;
            }
            case GET_PHONE_CODE_FINDPWD_ERROR: // 找回交易密码：获取手机验证码失败
                if (msg.obj != null) {
                    ToastCommom.createToastConfig().toastShow(mContext, null, (String) msg.obj);
                } else {
                    ToastCommom.createToastConfig().toastShow(mContext, null, "验证码发送失败!");
                }
                break;
            case SUBMIT_SUCCESS: {
                TipsDailogUtil.showTipsDialog(mContext, "您的交易密码已成功找回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Result code 1 tells the calling screen that the reset succeeded, and it
                        // is set only after the user dismisses the dialog.
                        TransPwdResetActivity.this.setResult(1);
                        TransPwdResetActivity.this.finish();
                    }
                });
                break;
            }
            case SUBMIT_ERROR: {
                if (msg.obj != null && !"".equals(msg.obj)) {
                    TipsDailogUtil.showTipsDialog(mContext, msg.obj + "", null);
                } else {
                    TipsDailogUtil.showTipsDialog(mContext, "提交失败", null);
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit: {//提交
                if (!validate()) {
                    return;
                }

                String cert_no = et_certificate_no.getText().toString().trim();
                // Only a lower-case x is upper-cased before sending, so an ID ending in 123x is
                // sent as 123X. Everything else is sent as typed, after trimming.
                cert_no = cert_no.replace("x", "X");

                Map<String, String> datas = new HashMap<>();
                datas.put("phoneNum", phone);
                datas.put("phoneCode", et_phone_code.getText().toString().trim());
                datas.put("customerno", userInfoMgr.getCustNo());
                datas.put("cardno", cert_no);// 身份证号码
                // Sends each spinner's selected key, which validate has already checked is not
                // null.
                datas.put("q1", ((SimpleKeyValue) spinner_q1.getSelectedItem()).getKey());// 密保选择1
                datas.put("ans1", et_answer1.getText().toString().trim());// 密保答案1
                datas.put("q2", ((SimpleKeyValue) spinner_q2.getSelectedItem()).getKey());// 密保选择2
                datas.put("ans2", et_answer2.getText().toString().trim());// 密保答案2
                datas.put("npassword", Des.strEnc(et_pwd1.getText().toString()));// 设置的新密码
                NetRequestMgr.requestAppserverUpdComTradePasswordReset(mContext, datas, mHandler, SUBMIT_SUCCESS, SUBMIT_ERROR, true);
                break;
            }
            case R.id.btn_code: {// 获取手机验证码
                // Requests the code directly for the stored phone, without going through the
                // image-code dialog.
                NetRequestMgr.requestAppServerGetPhoneCodeResetTransPWD(mContext, phone, mHandler, GET_PHONE_CODE_FINDPWD_SUCCESS, GET_PHONE_CODE_FINDPWD_ERROR);// 获取手机验证码
                break;
            }
        }
    }


    /**
     * Checks the fields in a fixed order and stops at the first failure, showing its message and
     * returning false. The code and both passwords must each be exactly 6 characters after
     * trimming, and the two passwords must match; length is the only check on their content.
     */
    private boolean validate() {
        if (spinner_q1.getSelectedItem() == null || spinner_q2.getSelectedItem() == null) {
            TipsDailogUtil.showTipsDialog(mContext, "请选择密保问题一", null);
            return false;
        }
        if (StringUtil.isNullOrEmpty(et_phone_code.getText().toString().trim())) {
            TipsDailogUtil.showTipsDialog(mContext, "请输入验证码！", null);
            return false;
        }

        if (et_phone_code.getText().toString().trim().length() != 6) {
            TipsDailogUtil.showTipsDialog(mContext, "请输入正确验证码", null);
            return false;
        }

        if (StringUtil.isNullOrEmpty(et_certificate_no.getText().toString().trim())) {
            TipsDailogUtil.showTipsDialog(mContext, "请输入证件号码", null);
            return false;
        }

        if (StringUtil.isNullOrEmpty(et_answer1.getText().toString().trim())
                || StringUtil.isNullOrEmpty(et_answer2.getText().toString().trim())) {
            TipsDailogUtil.showTipsDialog(mContext, "请输入密保答案", null);
            return false;
        }

        String pwd1 = et_pwd1.getText().toString().trim();
        String pwd2 = et_pwd2.getText().toString().trim();

        if (StringUtil.isNullOrEmpty(pwd1)) {
            TipsDailogUtil.showTipsDialog(mContext, "请输入新交易密码", null);
            return false;
        }
        if (StringUtil.isNullOrEmpty(pwd2)) {
            TipsDailogUtil.showTipsDialog(mContext, "请输入确认交易密码", null);
            return false;
        }
        if (pwd1.length() != 6) {
            TipsDailogUtil.showTipsDialog(mContext, "密码必须为6位数字", null);
            return false;
        }
        if (pwd2.length() != 6) {
            TipsDailogUtil.showTipsDialog(mContext, "确认密码必须为6位数字", null);
            return false;
        }
        if (!pwd1.equals(pwd2)) {
            TipsDailogUtil.showTipsDialog(mContext, "两次输入的密码不一致", null);
            return false;
        }
        return true;
    }
}
