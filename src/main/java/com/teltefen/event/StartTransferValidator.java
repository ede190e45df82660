/*
 * Asks the app server whether a transfer may be started and, if allowed, calls the caller's
 * listener, possibly only after the user confirms a yes/no prompt. A single lazily created
 * instance stores the context and listener from the latest doValidate call, and mHandler reads
 * both when the reply arrives. A second doValidate before the first reply therefore replaces the
 * context and listener the first reply will use.
 */
package com.teltefen.event;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.view.Tips2ButtonDailog;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.StringUtil;

public class StartTransferValidator {
	private static StartTransferValidator validator;
    public interface ValidateListener {
    	public void onValidateSuccess();
    }
    private ValidateListener listener = null;
    private Context mContext;

    private static final int GetTransferStartCheckSuccess = 1000;		
    private static final int GetTransferStartCheckFail = 1001;
    
    private StartTransferValidator() {}
    public static StartTransferValidator getInstance() {
    	if (validator == null) {
    		validator = new StartTransferValidator();
    	}
    	return validator;
    }
    /**
     * With a null listener no request is sent, although the stored context and listener are still
     * overwritten.
     */
    public void doValidate(Context context, String custId, String tbackId, ValidateListener listener) {
    	this.mContext = context;
    	this.listener = listener;
		if (listener != null) {
			NetRequestMgr.requestAppserverGetTransferStartCheck(this.mContext, mHandler, custId, tbackId, GetTransferStartCheckSuccess, GetTransferStartCheckFail);
		}
    }

	/**
	 * Created as part of the single instance, so it is tied to the looper of the thread that first
	 * calls getInstance.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			msg.getData();
			switch (msg.what) {
			case GetTransferStartCheckSuccess:
				JSONObject obj = JsonUtils.getItemFromHandleMessage(msg);
				if (obj == null) {
					TipsDailogUtil.showTipsDialog(mContext, "发起转让失败，初始化异常", null);
				} else {
					String result = obj.getString("result");
					String errorMsg = obj.getString("tip");
					
					// result "0" shows tip and stops. "1" with a non-empty tip asks yes/no and
					// proceeds only on yes. Anything else, including "1" with an empty tip or a
					// missing result, calls onValidateSuccess at once.
					if("0".equals(result)) {//发起错误，弹出提示
						TipsDailogUtil.showTipsDialog(mContext, errorMsg, null);
					} else if("1".equals(result) && !StringUtil.isNullOrEmpty(errorMsg)) {//返回1，有提示，弹出提示确认框
						TipsDailogUtil.showTipsDialog(mContext, errorMsg, new Tips2ButtonDailog.ButtonOnClickListener() {
							@Override
							public void onPositiveButtonClick(View v) {
								listener.onValidateSuccess();
							}
							@Override
							public void onNegativeButtonClick(View v) {
							}
						}, "是", "否");
					} else {
						listener.onValidateSuccess();
					}
				}
				break;
			case GetTransferStartCheckFail:
				TipsDailogUtil.showRequestFailMsg(mContext, msg, "发起转让失败,初始化出错");
				break;
			default:
				break;
			}
		}
    };
}
