/*
 * Entry screen for the trade password with two rows, edit and reset. On creation it asks the
 * server for the customer's safety status, and handleMessage keeps the "safequestion" flag from
 * the reply. Edit always opens TransPwdEditActivity. Reset opens TransPwdResetActivity only when
 * the flag is "1"; otherwise a tip dialog closes this screen when confirmed. Both child screens
 * are started for a result, and a RESULT_CODE_SUCCESS reply from either one finishes this screen
 * too.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.teltefen.library.task.RequestTask;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class TransPwdActivity extends BaseActivity implements Callback, OnClickListener {
    private static final int GET_SAFE_STATUS_ERROR = 0;
    private static final int GET_SAFE_STATUS_SUCCESS = 1;

    private Context mContext;
    private Handler mHandler;
    private UserInfoMgr userInfoMgr;
    /**
     * Starts as "0", so reset is refused until a successful status reply sets it to "1".
     */
    private String safequestion = "0";

    private RelativeLayout layout_edit, layout_reset;

    // 回调key:交易密码页面调用状态
    public static final int RESULT_CODE_SUCCESS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_pwd);
        mContext = this;
        mHandler = new Handler(this);
        userInfoMgr = UserInfoMgr.getInstance(mContext);

        PageHeaderUtil.setHeadText(mContext, "交易密码");
        PageHeaderUtil.backOnClick(mContext);

        layout_edit = (RelativeLayout) this.findViewById(R.id.layout_edit);
        layout_reset = (RelativeLayout) this.findViewById(R.id.layout_reset);

        layout_edit.setOnClickListener(this);
        layout_reset.setOnClickListener(this);

        Map<String, String> params = new HashMap<String, String>();
        params.put("custid", userInfoMgr.getCustID());
        // The request is keyed by custid. Its success and error codes are the two constants that
        // handleMessage switches on.
        new RequestTask(this, params, "kingdom.kifp.get_safe_status,v1.0", "请稍后...",
                GET_SAFE_STATUS_SUCCESS, GET_SAFE_STATUS_ERROR).execute(new Handler[]{mHandler});

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // On error the flag keeps its last value, "0" unless a reply already arrived.
            case GET_SAFE_STATUS_ERROR:
                break;
            case GET_SAFE_STATUS_SUCCESS:
                JSONObject jsonObject = JsonUtils.getItemFromHandleMessage(msg);
                if (jsonObject != null) {
                    // If the key is missing, fastjson returns null, and the "1".equals check in
                    // onClick then treats it as not set.
                    safequestion = jsonObject.getString("safequestion");
                }
                break;
        }
        // Returning true marks the message as handled, so the Handler does no further processing.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_edit:
                Intent intent = new Intent(this, TransPwdEditActivity.class);
                // 0xfdf3 and 0xfdf4 below are the only request codes that onActivityResult reacts
                // to.
                startActivityForResult(intent, 0xfdf3);
                break;

            case R.id.layout_reset:
                // A tap made before the status reply arrives also takes the else branch.
                if ("1".equals(safequestion)) {// 设置了密保
                    Intent intent0 = new Intent(this, TransPwdResetActivity.class);
                    startActivityForResult(intent0, 0xfdf4);
                } else {// 未设置密保
                    TipsDailogUtil.showTipsDialog(mContext, "由于您未设置密保问题，无法自助找回交易密码，请先前往示例理财网站端设置密保问题。",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                }
                break;
        }
    }

    /**
     * 修改密码成功返回上级页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as backing out of the child screen, leaves this screen open.
        if ((requestCode == 0xfdf4 || requestCode == 0xfdf3) && resultCode == RESULT_CODE_SUCCESS) {
            finish();
        }
    }
}
