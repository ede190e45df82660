/*
 * Shows a loading message in a themed dialog that touches outside do not close. The layout is set
 * and the message view is found in the constructor, so setMsg works as soon as the dialog exists.
 */
package com.teltefen.library.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.teltefen.zhelitou.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

	private TextView tvMsg;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.library_loading_dialog);
		setCanceledOnTouchOutside(false);
		tvMsg = (TextView) findViewById(R.id.tv_loading_msg);
	}

	public void setMsg(String msg) {
		tvMsg.setText(msg);
	}
}
