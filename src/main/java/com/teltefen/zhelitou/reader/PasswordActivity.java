/*
 * Lets a signed-in user change the login password. The submit handler checks the three fields in
 * turn and, only when all pass, sends the encrypted new and old passwords through NetRequestMgr
 * with this activity's Handler and two message codes. handleMessage reacts to whichever code comes
 * back, and a successful change logs the user out and routes through login to the main screen.
 * Each field also has an eye icon that toggles between masked and plain text.
 */
package com.teltefen.zhelitou.reader;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltefen.event.OnClickFinishMe;
import com.teltefen.library.util.AppManager;
import com.teltefen.library.util.Des;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.CommonUtil;

/**
 * 修改登录密码界面
 *
 */
public class PasswordActivity extends BaseActivity implements Handler.Callback{
	/**
	 * 提交
	 */
	private Button trade_password_submit;
	/**
	 * 原密码
	 */
	private EditText trade_password_old;
	/**
	 * 新密码
	 */
	private EditText trade_password;
	
	/**
	 * Confirmation field; its trimmed text must equal the new password.
	 */
	private EditText trade_password0;
	/**
	 * 查看密码的图标
	 */
	private Drawable drawableOpen,drawableClose;

	/**
	 * Message codes passed to the request and matched in handleMessage, so the two values must
	 * stay distinct.
	 */
	private static final int UPDATE_PASSWORD_SUCCESS = 100;
	private static final int UPDATE_PASSWORD_ERROR = 101;

	/** handler对象 */
	private Handler mHandler = null;

	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.password_activity);

		((TextView)findViewById(R.id.tv_top_title)).setText("修改登录密码");
		// Activity对象
		mContext = this;

		// The Handler takes this activity as its callback, so replies land in handleMessage on the
		// thread that ran onCreate.
		mHandler = new Handler(this);

		drawableOpen = getResources().getDrawable(R.drawable.eye_open);
		// Bounds are set by hand because setCompoundDrawables draws each drawable at its existing
		// bounds; without this the icons would have zero size.
		drawableOpen.setBounds(0, 0, drawableOpen.getMinimumWidth(), drawableOpen.getMinimumHeight());
		drawableClose = getResources().getDrawable(R.drawable.eye_close);
		drawableClose.setBounds(0, 0, drawableClose.getMinimumWidth(), drawableClose.getMinimumHeight());
		trade_password_old = (EditText)findViewById(R.id.trade_password_old);
		trade_password = (EditText)findViewById(R.id.trade_password);
		trade_password0 = (EditText)findViewById(R.id.trade_password0);
		
		setEditTextOnTouch(trade_password_old);
		setEditTextOnTouch(trade_password);
		setEditTextOnTouch(trade_password0);
		
		trade_password_submit = (Button)findViewById(R.id.trade_password_submit);
		trade_password_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: empty old password, empty new
				// password, empty confirmation, new password format via
				// RegisterActivity.checkPassword, then a mismatch. Every comparison uses trimmed
				// text, and the trimmed values are what get sent.
				if("".equals(trade_password_old.getText().toString().trim())){
					TipsDailogUtil.showTipsDialog(mContext, "请输入原密码", null);
				}else if("".equals(trade_password.getText().toString().trim())){
					TipsDailogUtil.showTipsDialog(mContext, "请输入新密码", null);
				}else if("".equals(trade_password0.getText().toString().trim())){
					TipsDailogUtil.showTipsDialog(mContext, "请输入确认密码", null);
				}else if(!RegisterActivity.checkPassword(trade_password.getText().toString().trim())) {
	    				TipsDailogUtil.showTipsDialog(mContext, "新登录密码格式错误，请输入6~16位包含字母和数字密码", null);
				}else if(!trade_password.getText().toString().trim().equals(trade_password0.getText().toString().trim())) {
	    				TipsDailogUtil.showTipsDialog(mContext, "两次输入的密码不一致", null);
				}else{
	    			// Both passwords pass through Des.strEnc before sending; the new one comes
	    			// before the old one in the argument list.
	    			NetRequestMgr.requestKauthUpdPwd(mContext, UserInfoMgr.getInstance(mContext).getCustID(), 
	    					Des.strEnc(trade_password.getText().toString().trim()), Des.strEnc(trade_password_old.getText().toString().trim()), mHandler, UPDATE_PASSWORD_SUCCESS, UPDATE_PASSWORD_ERROR, true);
				}
			}
		});
		
		findViewById(R.id.btn_Back).setOnClickListener(new OnClickFinishMe(this));
	}
	
	private void setEditTextOnTouch(final EditText fet){
		fet.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of the compound drawables is the right-hand one.
                Drawable drawable = fet.getCompoundDrawables()[2];
                //如果右边没有图片    
                if (drawable == null)
                    return false;
                //如果不是抬起事件    
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // 点击右侧图标时切换密码明文/密文显示
                if (event.getX() > fet.getWidth() - fet.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    // Reached when x lies in the strip of icon width just inside the right
                    // padding. For example, with width 600, right padding 20 and a 48-wide icon,
                    // any x above 532 toggles. An input type of 144 switches to the masked text
                    // type with the closed icon; any other type switches to the visible-password
                    // variation with the open icon.
                    if(fet.getInputType()==144){
                    	fet.setCompoundDrawables(null, null, drawableClose, null);
                        fet.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    }else{
                    	fet.setCompoundDrawables(null, null, drawableOpen, null);
                        fet.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                    
                }
				// Returning false lets the EditText still handle the touch, so focus and cursor
				// placement work even on an icon tap.
				return false;
			}
		});
		
	}

	/**
	 * Only delegates to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}
	
	public boolean handleMessage(Message msg) {
		switch (msg.what) {

			case UPDATE_PASSWORD_SUCCESS:
				// Logout waits until the user dismisses the dialog. The session is then cleared
				// and every activity except the main one is finished. gotoLogin then gets
				// MainActivity, with extras setting page to recommend, for both of its target
				// arguments.
				TipsDailogUtil.showTipsDialog(mContext, "登录密码修改成功",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						CommonUtil.doLogout(mContext);
						AppManager.getAppManager().finishAllExcludeMain();
						//登录后默认定位在推荐页
						Bundle extras = new Bundle();
						extras.putString("page","recommend");
						CommonUtil.gotoLogin(mContext,"com.teltefen.zhelitou.reader.MainActivity",extras,"com.teltefen.zhelitou.reader.MainActivity",extras);
					}
				});
				break;
				
			case UPDATE_PASSWORD_ERROR:
				// showRequestFailMsg receives the whole reply message together with a default
				// failure text.
				TipsDailogUtil.showRequestFailMsg(mContext, msg, "登录密码修改失败");
				break;

		}

		// Returning false also lets the Handler run its own handleMessage after this callback.
		return false;
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
}
