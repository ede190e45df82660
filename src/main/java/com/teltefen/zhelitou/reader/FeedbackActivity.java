/*
 * Feedback form that sends the entered contact details and suggestion text, along with the
 * logged-in customer ID, to the feedback service. The save button checks both fields before
 * sending. The result comes back through mHandler as AddFeedbackSuccess or AddFeedbackError. On
 * success the screen closes after the user acknowledges the dialog.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;

public class FeedbackActivity extends BaseActivity implements Handler.Callback {
    
    private Context		mContext;
    private Handler		mHandler = null;
    private static final int AddFeedbackSuccess = 1001;
    private static final int AddFeedbackError = 1002;
    private String 		custId;
    
    private TextView 	et_contact;
    private TextView 	et_content;
    private Button		bt_save;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.feedback_activity);
        mContext = this;
        //页头
        PageHeaderUtil.setHeadText(mContext, "产品建议");
        //返回按钮
        PageHeaderUtil.backOnClick(mContext);
        mHandler = new Handler(this);
        
        // Read once at creation; the same custId is sent with every submission from this screen.
        custId = UserInfoMgr.getInstance(mContext).getCustID();
        et_contact = (EditText) findViewById(R.id.et_contact);
        et_content = (EditText) findViewById(R.id.et_content);
        bt_save = (Button) findViewById(R.id.btn_save);
        bt_save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String contact = et_contact.getText().toString().trim();
					String content = et_content.getText().toString().trim();
					// Both fields are trimmed, so whitespace-only input counts as empty. The
					// contact field is checked first, so only one message shows at a time.
					// Repeated taps send one request each.
					if ("".equals(contact)) {
						TipsDailogUtil.showTipsDialog(mContext, "请输入联系方式", null);
						return ;
					} else if ("".equals(content)){
						TipsDailogUtil.showTipsDialog(mContext, "请输入建议内容", null);
						return ;
					} 
					//发送信息 添加意见反馈服务
        		    NetRequestMgr.requestAppServiceAddFeedback(mContext, custId, contact, content,
        		    		mHandler, AddFeedbackSuccess, AddFeedbackError, true);
				}
		});
        
    }
    

    /**
     * Handles only the two feedback result codes and returns false so the Handler's own handling
     * still runs.
     */
    @Override
    public boolean handleMessage(Message msg) {
        //响应消息
        switch(msg.what){
            case AddFeedbackSuccess:
            	// The success text goes through showRequestFailMsg with a listener that closes the
            	// activity once the dialog is dismissed.
            	TipsDailogUtil.showRequestFailMsg(mContext, msg, "提交成功",new DialogInterface.OnClickListener() {
                @Override
                    public void onClick(DialogInterface dialog, int which) {
                		finish();
            	    }
                });
                break;
            // On failure the screen stays open with the text kept, so the user can resubmit.
            case AddFeedbackError:
                TipsDailogUtil.showRequestFailMsg(mContext, msg,"提交失败！");
                break; 
            default:
                break;
        }
        return false;
    }

}
