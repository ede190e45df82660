/*
 * Shows a password-entry dialog. The Builder stores a title and two button texts with their
 * listeners. create() inflates the layout, sets the title, and wires the buttons so each click
 * dismisses the dialog and then reports either the trimmed password with BT_OK or an empty string
 * with BT_CANCEL. The window is as wide as the display and as tall as its content.
 */
package com.teltefen.library.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.teltefen.zhelitou.R;

public class TradePwdDialog extends Dialog {
	/**
	 * Passed as the which argument of OnClickListener so that one listener can tell the two
	 * buttons apart.
	 */
	public static final int BT_OK = 1000;
	public static final int BT_CANCEL = 1001;

	public TradePwdDialog(Context context, int theme) {
		super(context, theme);
	}

	public TradePwdDialog(Context context) {
		super(context);
	}

	public interface OnClickListener {
		/**
		 * pwd holds the trimmed field text for the confirm button and is always empty for the
		 * cancel button.
		 */
		void onClick(String pwd, int which);
	}

	public static class Builder {

		private Context context;
		private String title;
		private String positiveButtonText;
		private String negativeButtonText;
		private OnClickListener positiveButtonClickListener;
		private OnClickListener negativeButtonClickListener;

		/**
		 * These view fields are filled by create() and are null before it runs.
		 */
		private TextView mTitle;
		private TextView mOK;
		private TextView mCancel;
		private EditText mPwd;

		/**
		 * 描述 ： 创建Builder <br>
		 * 
		 * @param context
		 */
		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * 设置标题
		 * 
		 * @param title
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * 设置OK按钮
		 * 
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * 设置OK按钮
		 * 
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * 设置取消按钮
		 * 
		 * @param negativeButtonText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(int negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * 设置取消按钮
		 * 
		 * @param negativeButtonText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * 创建TradePwdDialog
		 * 
		 * @return
		 */
		public TradePwdDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final TradePwdDialog dialog = new TradePwdDialog(context,
					R.style.TradePwdDialog);
			View layout = inflater.inflate(R.layout.trade_pwd_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// 获取控件
			mTitle = (TextView) layout.findViewById(R.id.tv_name);
			mOK = (TextView) layout.findViewById(R.id.tv_ok);
			mCancel = (TextView) layout.findViewById(R.id.tv_cancel);
			mPwd = (EditText) layout.findViewById(R.id.et_pwd);

			// 设置标题
			mTitle.setText(title);

			// 设置确定按钮处理
			if (positiveButtonText != null) {
				mOK.setText(positiveButtonText);
				// A null text hides the button. A null listener leaves the button visible with no
				// click handler attached, so tapping it neither reports anything nor closes the
				// dialog.
				if (positiveButtonClickListener != null) {
					mOK.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							// The dialog is dismissed first, then the field is read and trimmed,
							// so "  1234 " arrives as "1234".
							positiveButtonClickListener.onClick(mPwd.getText().toString().trim(), BT_OK);
						}
					});
				}
			} else {
				mOK.setVisibility(View.GONE);
			}

			if (negativeButtonText != null) {
				mCancel.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					mCancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							// The cancel path never reads the password field.
							negativeButtonClickListener.onClick("", BT_CANCEL);
						}
					});
				}
			} else {
				mCancel.setVisibility(View.GONE);
			}

			// When the password field gains focus, the window asks for the soft keyboard to stay
			// visible. Losing focus changes nothing.
			mPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			
			// Uses the full display width, with the height wrapped to the content. This needs an
			// Activity context because of the cast in getScreenWidth.
			dialog.getWindow().setLayout(getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);

			return dialog;
		}

	}

	/**
	 * 返回屏幕的宽度
	 * 
	 * @param context
	 * @return
	 */
	private static int getScreenWidth(Context context) {
		// The context must be an Activity, or the cast throws ClassCastException.
		int width = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
		return width;
	}
	
	/**
	 * 返回屏幕的高度
	 * @param context
	 * @return
	 */
	private static int getScreenHight(Context context) {
		// Reads the default display height through the same Activity cast.
		int height = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight();
		return height;
	}
}
