/*
 * Runs the investor suitability check, then acts on the server's answer. approve stores the
 * context and listener and sends an asynchronous request, but only when a listener is given. The
 * reply comes back through mHandler, and validate maps the result code to the success callback, a
 * bind-card modal, or a dialog leading to the survey or audit screen. The state lives in one
 * lazily created instance, so each approve call replaces the context and listener used by the next
 * reply.
 */
package com.teltefen.event;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.ModalActivity;
import com.teltefen.zhelitou.webview.AuditActivity;
import com.teltefen.zhelitou.webview.SurveyActivity;
import com.jalvavio.util.JsonUtils;

/**
 * 认证审核管理类
 * */
public class IdentifyApproveMgr {
	
	private static IdentifyApproveMgr mgr = null;
	
	private IdentifyApproveMgr() {
	}
	
	public static IdentifyApproveMgr getInstance() {
		// The instance is created on the first call and reused afterwards.
		if (mgr == null) {
			mgr = new IdentifyApproveMgr();
		}
		return mgr;
	}
	
	public interface ApproveListener {
		public void onApproveSuccess();	//审核成功回调
	}
	private ApproveListener listener = null;
	
	
	private Context mContext;
	private final static int GET_INVEST_STATUS_CHECK_SUCCESS = 1000;//投资者适当性校验：成功
	private final static int GET_INVEST_STATUS_CHECK_FAIL = 1001;//投资者适当性校验：失败
	
	/**
	 * Created together with the singleton, so it binds to the Looper of the thread that first
	 * calls getInstance.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			final Bundle bundle = msg.getData();
			switch (msg.what) {
			case GET_INVEST_STATUS_CHECK_FAIL:
				TipsDailogUtil.showRequestFailMsg(mContext, msg, "投资者适当性校验失败");
				break;
				
			case GET_INVEST_STATUS_CHECK_SUCCESS:
				final JSONObject data = JsonUtils.getItemFromHandleMessage(msg);
				// A success message with no parsed payload is treated as a failed check.
				if (data == null) {
					TipsDailogUtil.showTipsDialog(mContext, "投资者适当性校验失败", null);
					return;
				}
				validate(data);
				break;
			default:
				break;

			}

		};
	};
	
	/**
	 * 认证审核(投资者适当性校验)
	 * */
	public void approve(Context context, String name, String cardType, ApproveListener lis) {
		mContext = context;
		listener = lis;
		// When lis is null, no request is sent, so validate never reaches
		// listener.onApproveSuccess with a null listener.
		if (listener != null) {
			NetRequestMgr.requestAppserverGetInvestStatus(mContext, name, cardType, mHandler,
					GET_INVEST_STATUS_CHECK_SUCCESS, GET_INVEST_STATUS_CHECK_FAIL, true);
		}
	}
	
	private void validate(JSONObject data) {
		// The result codes: "0" means passed, "22" means no bound card, "44" means a survey is
		// needed, "55" means certification is needed. Any other code shows the server's tip text.
		String result = data.getString("result");
		String tip = data.getString("tip");
		
		if ("0".equals(result)) {//已通过
			listener.onApproveSuccess();
		} else if ("22".equals(result)) {	//没绑卡
			Intent in = new Intent(mContext, ModalActivity.class);
			Bundle b = new Bundle();
			// The modal activity reads view_layout to inflate the bind-card tip layout.
			b.putInt("view_layout", R.layout.tip_bindcard_view);
			in.putExtras(b);
			mContext.startActivity(in);
		} else if ("44".equals(result)) {	//跳测评
			TipsDailogUtil.showTipsDialog(mContext, "", tip,"去测评", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent it = new Intent(mContext,SurveyActivity.class);
					mContext.startActivity(it);
				}
			});
		} else if ("55".equals(result)) {	//跳认证
			TipsDailogUtil.showTipsDialog(mContext, "", tip,"去认定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent it = new Intent(mContext,AuditActivity.class);
					mContext.startActivity(it);
				}
			});
		} else {
			// Shows the server's tip text in a plain dialog.
			TipsDailogUtil.showTipsDialog(mContext, tip, null);
		}
	}
}
