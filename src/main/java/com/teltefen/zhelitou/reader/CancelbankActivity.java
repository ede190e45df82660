/*
 * Screen for unbinding a bank card, which first withdraws any interest balance when there is one.
 * onCreate reads the card details from the intent extras and shows the mobile and code rows for
 * bankcode "1052". It then asks for the customer's interest balance. Every network call gets
 * mHandler and a success/error pair of message codes, and handleMessage reacts to those codes.
 * onClick checks the input and uses the doWithdrawAndJx flag, set when the balance is above zero,
 * to choose between withdrawAndJx and cancelBank. For "1052", a successful withdrawal goes
 * straight on to cancelBank, which reuses the same entered values and appno.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.api.sdk.utils.StringUtil;
import com.teltefen.event.UmengTagManager;
import com.teltefen.library.util.BitmapCodeDialogUtil;
import com.teltefen.library.view.BitmapCodeDialog;
import com.teltefen.library.util.Des;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.TimerButton;
import com.teltefen.library.view.ToastCommom;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.webview.CmbcWebViewActivity;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.NumberUtil;
import com.jalvavio.util.TokenUtil;

/**<br>说明：<br/>
 *   解绑银行卡
 */
public class CancelbankActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
    
    /**
     * Message codes come in success/error pairs; each pair is passed to a NetRequestMgr call along
     * with mHandler, and handleMessage switches on them as msg.what.
     */
    private static final int GetCustInterestSuccess     = 1001;
    private static final int GetCustInterestError       = 1002;
    
    private static final int CancelBankSuccess          = 1003;
    private static final int CancelBankError            = 1004;
    
    private static final int GetCancelBankMsgcodeSuccess= 1005;
    private static final int GetCancelBankMsgcodeError  = 1006;
    
    private static final int WithdrawAndJxSuccess       = 1007;
    private static final int WithdrawAndJxError         = 1008;
    
    private static final int VALICODE_SUCCESS           = 1009;
    private static final int VALICODE_ERROR             = 1010;
   
    private static final int CMBC_CANCEL_BANK_SUCCESS   = 1011;//民生市场通解绑银行卡
    private static final int CMBC_CANCEL_BANK_ERROR     = 1012;
    
   
    private static final int GET_DEPOSIT_SUCCESS        = 1013;
    private static final int GET_DEPOSIT_ERROR          = 1014;
    
    private static final int GET_BANK_PHONE_CODE_SUCCESS = 1015;//发送解绑手机验证码
    private static final int  GET_BANK_PHONE_CODE_FAIL   = 1016;

    private Context     mContext;
    private Handler     mHandler  = null;
    private String      custid;
    private String      customerno;
    private String      capitalaccount;
    private String      channelno;
    private String      bankcode;
    private String      signstatus;
    /**
     * Serial number returned by an SMS-code request; an empty value blocks submission on the paths
     * that require a phone code.
     */
    private String      appno;
    
    private RelativeLayout rl_interest;
    private TextView    tv_interest;
    private TextView    tv_cancel_desc1;
    private TextView    tv_cancel_desc2;
    private String      totalbal;

    private TextView    tv_bank_account;
    private EditText    et_mobile;

    private TimerButton bt_phone_code;

    private RelativeLayout rl_mobile;
    private RelativeLayout rl_phone_code;
    private EditText    et_phone_code;
    private EditText    et_trdpwd;
    private Button      bt_submit;
    
    /**
     * True while an interest balance above zero is pending; submit then calls withdrawAndJx
     * instead of cancelBank, and a successful withdrawal resets it to false.
     */
    private boolean     doWithdrawAndJx = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.cancelbank_activity);
        mContext = this;
        //页头
        PageHeaderUtil.setHeadText(mContext, "解绑银行卡");
        //返回按钮
        PageHeaderUtil.backOnClick(mContext);
        mHandler = new Handler(this);
        custid = UserInfoMgr.getInstance(mContext).getCustID();
        customerno = UserInfoMgr.getInstance(mContext).getCustNo();
        //提现解绑说明
        tv_cancel_desc1 = (TextView) findViewById(R.id.tv_cancel_desc1);
        tv_cancel_desc2 = (TextView) findViewById(R.id.tv_cancel_desc2);
        // Colours the description text from the first occurrence of "解绑" to its end.
        String desc = tv_cancel_desc2.getText().toString();
        Spannable span = new SpannableString(desc);
        span.setSpan(new ForegroundColorSpan(0xfff35064), desc.indexOf("解绑"), desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_cancel_desc2.setText(span);
        
        tv_bank_account = (TextView) findViewById(R.id.tv_bank_account);
		//读取传入的银行卡信息
		Bundle bundle = getIntent().getExtras();
		// Without extras, bankcode and signstatus stay null, so every literal.equals(bankcode)
		// check below is false and only the default paths run.
		if(bundle !=null){
		    capitalaccount = bundle.getString("capitalaccount");
            channelno = bundle.getString("channelno");
		    bankcode = bundle.getString("bankcode");
		    signstatus = bundle.getString("signstatus");
		    String bankaccount = bundle.getString("bankaccount");
		    tv_bank_account.setText(bankaccount);
		}
		
        //提现利息
        rl_interest = (RelativeLayout) findViewById(R.id.rl_interest);
        tv_interest = (TextView) findViewById(R.id.tv_interest);
        //手机验证码
        rl_mobile = (RelativeLayout) findViewById(R.id.rl_mobile);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        
        rl_phone_code = (RelativeLayout) findViewById(R.id.rl_phone_code);
        et_phone_code = (EditText) findViewById(R.id.et_phone_code);
        bt_phone_code = (TimerButton) findViewById(R.id.bt_phone_code);
        bt_phone_code.setOnClickListener(this);
        // Only bankcode "1052" collects a mobile number and SMS code from the start; for "9003"
        // the code row appears later, and only when there is no interest.
        if("1052".equals(bankcode)) {
            rl_mobile.setVisibility(View.VISIBLE);
            rl_phone_code.setVisibility(View.VISIBLE);
        }
        //交易密码
        et_trdpwd = (EditText) findViewById(R.id.et_trdpwd);
        //提交按钮
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
        
        //查询利息
        NetRequestMgr.requestKoauthGetCustInterest(mContext, customerno,capitalaccount,mHandler,
                GetCustInterestSuccess,GetCustInterestError,true);
    }

    /**
     * Runs on the thread that owns mHandler and maps each result code to UI updates or follow-up
     * requests. Returning false lets the Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        //响应消息
        switch(msg.what){
            // A "totalbal" such as "12.34" is greater than zero, so the flag is set, "12.34元" is
            // shown and the submit label changes. A zero balance leaves the flag false; for "9003"
            // it then shows the code row, which matches the code check in onClick.
            case GetCustInterestSuccess:
                JSONObject totalbalJon = JsonUtils.getItemFromHandleMessage(msg);
                if(totalbalJon != null){
                    totalbal = totalbalJon.getString("totalbal");
                    if(NumberUtil.parseDouble(totalbal)>0.00){
                        doWithdrawAndJx = true;
                        tv_interest.setText(totalbal+"元");
                        rl_interest.setVisibility(View.VISIBLE);
                        if("1052".equals(bankcode)) {
                        	bt_submit.setText("提现并解绑");
                        } else {
                            tv_cancel_desc1.setVisibility(View.VISIBLE);
                            tv_cancel_desc2.setVisibility(View.VISIBLE);
                            bt_submit.setText("结息提现");
                        }
                        
                    }else{
                        if("9003".equals(bankcode)) {
                            rl_phone_code.setVisibility(View.VISIBLE);
                        }
                    }     
                }else{
                    TipsDailogUtil.showTipsDialog(mContext, "获取余额信息失败!", null);
                }
                break;
            case GetCustInterestError:
                TipsDailogUtil.showRequestFailMsg(mContext, msg, "获取余额信息失败!");
                break;    
            // The dialog's click listener closes the screen once the user acknowledges the unbind.
            case CancelBankSuccess:
                //移除友盟绑卡标签
                UmengTagManager umTag = new UmengTagManager(mContext);
                umTag.removeBindcardTag();
                TipsDailogUtil.showTipsDialog(mContext, "解绑成功", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                break;
            // After a failed unbind, the withdrawal descriptions are hidden once the dialog is
            // acknowledged.
            case CancelBankError:
                TipsDailogUtil.showRequestFailMsg(mContext, msg, "解绑失败!",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_cancel_desc1.setVisibility(View.GONE);
                        tv_cancel_desc2.setVisibility(View.GONE);
                    }
                });
                break; 
            // The countdown starts whenever a body is returned, even when "appno" is empty; in
            // that case the failure toast shows and submit will still ask for a code.
            case GetCancelBankMsgcodeSuccess:
                JSONObject seqnoJson = JsonUtils.getItemFromHandleMessage(msg);
                if(seqnoJson != null){
                    bt_phone_code.startTimer();
                    appno = seqnoJson.getString("appno");
                    if (!StringUtil.isEmpty(appno)) {
                        ToastCommom.createToastConfig().toastShow(mContext, null, "验证码发送成功");
                    } else {
                        ToastCommom.createToastConfig().toastShow(mContext, null, "验证码发送失败");
                    }
                }else{
                    TipsDailogUtil.showRequestFailMsg(mContext, msg, "验证码发送失败!");
                }
                break;    
            case GetCancelBankMsgcodeError:
                TipsDailogUtil.showRequestFailMsg(mContext, msg,"验证码发送失败!");
                break;    

            // Clearing the flag means the next submit unbinds instead of withdrawing again. For
            // "1052" the unbind is sent immediately with the already-entered password, mobile and
            // code. Other banks only show a confirmation dialog and close the screen.
            case WithdrawAndJxSuccess:
                tv_interest.setText("0元");
                doWithdrawAndJx = false;
                if("1052".equals(bankcode)) {
                	cancelBank();
                } else {
                    TipsDailogUtil.showRequestFailMsg(mContext, msg,"结息提现成功",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                }
                
                break;
            case WithdrawAndJxError:
                TipsDailogUtil.showRequestFailMsg(mContext, msg,"结息提现失败!");
                break; 
            // Shows an image captcha; pressing OK in it sends the SMS-code request for the "1052"
            // path.
            case VALICODE_SUCCESS:
                JSONObject valicodeJson = JsonUtils.getItemFromHandleMessage(msg);
                if(valicodeJson != null){
                    String imgUrl = valicodeJson.getString("imgUrl");
                    String sessionId = valicodeJson.getString("sessionId");
                    BitmapCodeDialogUtil.showBitmapCodeDialog(mContext, imgUrl, sessionId, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(which == BitmapCodeDialog.BT_OK){
                                getCancelBankMsgcode();
                            }
                        }
                    });
                }
                break;
            case VALICODE_ERROR:
                TipsDailogUtil.showRequestFailMsg(mContext, msg,"获取图形验证码失败!");
                break; 
                
            // Builds the web-view address from the response fields; for example, url "u", context
            // "c", secuNo "s" and transCode "t" give "u?context=c&secuNo=s&transCode=t". The
            // values are concatenated as received.
            case CMBC_CANCEL_BANK_SUCCESS:
                JSONObject cancelBankJson = JsonUtils.getItemFromHandleMessage(msg);
                if(cancelBankJson != null){
                	String scanUrl = cancelBankJson.getString("url");
                	String context = cancelBankJson.getString("context");
                	String transCode = cancelBankJson.getString("transCode");
                	String secuNo = cancelBankJson.getString("secuNo");
                	String uri = scanUrl + "?context="+context+"&secuNo="+secuNo+"&transCode="+transCode;
                	
                	Intent intent = new Intent(mContext,CmbcWebViewActivity.class);
    				intent.putExtra("title", "民生市场通解绑");
    				intent.putExtra("url", uri);
    				startActivity(intent);
                }else{
                    TipsDailogUtil.showTipsDialog(mContext, "解绑失败!", null);
                }
                break;
            case CMBC_CANCEL_BANK_ERROR:
            	TipsDailogUtil.showRequestFailMsg(mContext, msg,"解绑失败!");
            	break;
                
            //获取银行卡验证码成功
            case GET_BANK_PHONE_CODE_SUCCESS: 
                // The "9003" code request returns its serial under "resultserialno", which is
                // stored in the same appno field that cancelBank sends.
                JSONObject bankPhoneCodeJson = JsonUtils.getItemFromHandleMessage(msg);
                if(bankPhoneCodeJson != null){
                    bt_phone_code.startTimer();
                    
                    appno = bankPhoneCodeJson.getString("resultserialno");
                    if (!StringUtil.isEmpty(appno)) {
                        ToastCommom.createToastConfig().toastShow(mContext, null, "验证码发送成功");
                    } else {
                        ToastCommom.createToastConfig().toastShow(mContext, null, "验证码发送失败");
                    }
                 }else{
                     TipsDailogUtil.showRequestFailMsg(mContext, msg, "验证码发送失败!");
                 }
                 break;
            //获取银行卡验证码失败
            case GET_BANK_PHONE_CODE_FAIL:
                TipsDailogUtil.showRequestFailMsg(mContext, msg, "验证码发送失败!");
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Runs on every click, but the result is only used for bankcode "1052".
        JSONObject jsonObject = CommonUtil.validateMobilePhone(et_mobile.getText().toString().trim());
        switch(v.getId()){
        // "1052" needs a valid mobile number before the SMS request. "9003" requests the code for
        // the card account without a mobile number. Any other bankcode does nothing here.
        case R.id.bt_phone_code:         
            if("1052".equals(bankcode)) {
                //验证手机号
                if (!jsonObject.getBoolean("success")) {
                    TipsDailogUtil.showTipsDialog(mContext, jsonObject.getString("msg"), null);
                } else {
                    //获取短信验证码
                    getCancelBankMsgcode();
                }
            } else if("9003".equals(bankcode)) {
                NetRequestMgr.requestKoauthGetBankPhoneCodeCancelBank(mContext, mHandler, bankcode, capitalaccount, 
                        GET_BANK_PHONE_CODE_SUCCESS, GET_BANK_PHONE_CODE_FAIL);
            }
            
            break;
        case R.id.bt_submit:
            String validate = et_phone_code.getText().toString().trim();
            if("1052".equals(bankcode)) {
                //验证手机号
                if (!jsonObject.getBoolean("success")) {
                    TipsDailogUtil.showTipsDialog(mContext, jsonObject.getString("msg"), null);
                    return;
                }
            }
            // The empty branch skips the code checks. They apply to "1052" always, and to "9003"
            // only when no interest is pending. For example, "9003" with doWithdrawAndJx false
            // gives true && (false || false), which is false, so the else branch demands appno and
            // a 6-character code.
            if(!"1052".equals(bankcode) && 
                    (doWithdrawAndJx || !"9003".equals(bankcode))) {
            } else {
                if (StringUtil.isEmpty(appno)) {
                    TipsDailogUtil.showTipsDialog(mContext, "请先获取手机验证码", null);
                    return;
                }
                if ("".equals(validate)) {
                    TipsDailogUtil.showTipsDialog(mContext, "请输入手机验证码", null);
                    return;
                }
                if (validate.length() != 6) {
                    TipsDailogUtil.showTipsDialog(mContext, "请输入6位验证码", null);
                    return;
                }
            }
            // The trade password must be exactly 6 characters after trimming; it is encrypted with
            // Des.strEnc only when the request is built.
            if("".equals(et_trdpwd.getText().toString().trim())){
                TipsDailogUtil.showTipsDialog(mContext, "请输入交易密码", null);
                return;
            }
            if(et_trdpwd.getText().toString().trim().length() != 6){
                TipsDailogUtil.showTipsDialog(mContext, "请输入6位交易密码", null);
                return;
            }
             // Withdrawal and unbind are separate requests; the unbind follows the withdrawal
             // automatically only for "1052" (see WithdrawAndJxSuccess).
             if (doWithdrawAndJx) {//结息提现
                 withdrawAndJx();
             } else {
                 //解绑银行卡
                 cancelBank();
             }
            break;
        }
    }
    
    /**
     * Sends the trimmed mobile field with customerno; the result arrives as
     * GetCancelBankMsgcodeSuccess/Error and sets appno.
     */
    private void getCancelBankMsgcode(){
        //获取短信验证码
        String mobile = et_mobile.getText().toString().trim();
        NetRequestMgr.requestKoauthGetCancelBankMsgcode(mContext, customerno, mobile, mHandler,
                GetCancelBankMsgcodeSuccess, GetCancelBankMsgcodeError, true);
       
        
    }
    
    /**
     * bankcode "9001" with signstatus "2" goes through the web flow: the response opens
     * CmbcWebViewActivity, and backUri carries custid, customerno and the access token so the
     * callback page can identify the customer. Every other case sends a direct close request with
     * the encrypted password, mobile, code and appno.
     */
    private void cancelBank(){
    	if("9001".equals(bankcode) && "2".equals(signstatus)) {
    		String tk =  TokenUtil.getKOAuthAccessToken(mContext);
    		String backUri = SdkUtil.WAP_ROOT + "ms_bind_callback.do?type=cancelBanck" + 
    		                                     "&custid=" + custid + "&customerno=" + customerno + "&tk=" + tk;
    		//解绑银行卡（民生市场通）
            NetRequestMgr.requestKoauthCmbcCancelBankcard(mContext, customerno, bankcode, channelno,
                    Des.strEnc(et_trdpwd.getText().toString().trim()), "03",backUri, mHandler,
                    CMBC_CANCEL_BANK_SUCCESS, CMBC_CANCEL_BANK_ERROR, true);
    	} else {
    		//解绑银行卡
            NetRequestMgr.requestKoauthSetCloseBankAcctSinger(mContext, customerno, bankcode,channelno,
                    Des.strEnc(et_trdpwd.getText().toString().trim()),
                    et_mobile.getText().toString().trim(), et_phone_code.getText().toString().trim(), 
                    appno, mHandler, CancelBankSuccess, CancelBankError, true);
    	}
        
    }
    /**
     * Sends only the encrypted trade password with the card identifiers; the mobile and code
     * fields are not included.
     */
    private void withdrawAndJx(){
        //结息提现
        NetRequestMgr.requestKoauthSetJxAndWithdraw(mContext, customerno,bankcode,channelno,
                Des.strEnc(et_trdpwd.getText().toString().trim()), mHandler, 
                WithdrawAndJxSuccess, WithdrawAndJxError, true);
    }

}
