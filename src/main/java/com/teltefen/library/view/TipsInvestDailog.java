/*
 * Shows a confirmation dialog for transferring a product. The nested Builder collects display
 * strings and two button listeners through setters. create() inflates the layout, fills each row
 * with formatted text, hides rows whose data is absent, and wires the buttons so each click
 * dismisses the dialog before notifying its listener. create() also stores the confirm button in
 * the Builder, so initTimmerButton works only after create() has run. The dialog consumes the back
 * key, which leaves the buttons as the way to close it.
 */
package com.teltefen.library.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltefen.zhelitou.R;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.StringUtil;

public class TipsInvestDailog extends Dialog {

	public TipsInvestDailog(Context context, int theme) {
		super(context, theme);

	}

	public TipsInvestDailog(Context context) {
		super(context);
	}

	public TipsInvestDailog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * create() always passes null as the view argument, not the button that was clicked.
	 */
	public interface ButtonOnClickListener {
		void onPositiveButtonClick(View view);

		void onNegativeButtonClick(View view);
	}

	/**
	 * 功能描述：Builder.
	 *
	 * 
	 */
	public static class Builder {

		/**
		 * Must be an Activity by the time create() runs, because the window width is read through
		 * a cast to Activity.
		 */
		private Context context;
		private String positiveButtonText;
		private String negativeButtonText;
		private ButtonOnClickListener positiveButtonClickListener;
		private ButtonOnClickListener negativeButtonClickListener;
		private String projName;
		private String transferPrice;
		private String chineseName;
		private String mobile;
		private String transAnnualrate;
		private String transAnnualrate2;
		private String transferDate;
		private String realEarn;
		/**
		 * Assigned only inside create() and read by initTimmerButton, so it is null until create()
		 * has run.
		 */
		private TimerButton mOK;
		private Button mCancel;
		/**
		 * Each entry becomes its own HTML-rendered row; a null array adds no rows.
		 */
		private String[] choiceRates;
		/**
		 * When true, create() shows the person row filled with chineseName and mobile; when false,
		 * the row keeps the visibility set in the layout.
		 */
		private boolean isProtocol = false;

		/**
		 * 描述 ： 创建Builder <br>
		 * 
		 * @param context
		 */
		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Sets the countdown length on the confirm button, starts it, and supplies the label for
		 * each tick: the fixed text followed by the remaining seconds in parentheses, so text "OK"
		 * with 5 seconds left reads "OK(5)". Call this after create(), because mOK is null before
		 * then.
		 */
		public void initTimmerButton(long timeLong, final String text) {
			mOK.setTimeLong(timeLong);
			mOK.startTimer();
			mOK.setmOndoingTimerListener(new TimerButton.OndoingTimerListener() {

				@Override
				public String processButtonText(long remainingSec) {
					return text + "(" + (remainingSec) + ")";
				}
			});
		}
		public String getRealEarn() {
			return realEarn;
		}

		public void setRealEarn(String realEarn) {
			this.realEarn = realEarn;
		}

		public Builder setChoiceRates(String[] choiceRates){
			this.choiceRates=choiceRates;
			return this;
		}
		/**
		 * 设置产品名称
		 * 
		 * @param projName
		 */
		public Builder setProjName(String projName) {
			this.projName = projName;
			return this;
		}
		
		public Builder setTransferPrice(String transferPrice) {
			this.transferPrice = transferPrice;
			return this;
		}
		
		public void setProtocol(boolean isProtocol) {
			this.isProtocol = isProtocol;
		}
		public void setChineseName(String chineseName){
			this.chineseName = chineseName;
		}
		public void setMobile(String mobile){
			this.mobile = mobile;
		}
		
		public Builder setAnnualrate(String transAnnualrate) {
			this.transAnnualrate = transAnnualrate;
			return this;
		}
		public Builder setAnnualrate2(String transAnnualrate2) {
			this.transAnnualrate2 = transAnnualrate2;
			return this;
		}
		public Builder setTransferDate(String transferDate) {
			this.transferDate = transferDate;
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
				ButtonOnClickListener listener) {
			// Reads the resource text through context.getText and casts it to String. The listener
			// may be null, in which case the button only dismisses the dialog.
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
				ButtonOnClickListener listener) {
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
				ButtonOnClickListener listener) {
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
				ButtonOnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * 创建TipsInvestDailog
		 * 
		 * @return
		 */
		public TipsInvestDailog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final TipsInvestDailog dialog = new TipsInvestDailog(context,
					R.style.TipsDailog);
			View layout = inflater.inflate(R.layout.view_tips_invest_dialog,
					null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The heading is parsed as HTML so that the br tag splits it onto two lines.
			String content = "产品转让须谨慎操作！<br>"
					+ "请确认本次转让的相关产品信息：";
			((TextView) layout.findViewById(R.id.tip))
			.setText(Html.fromHtml(content));
			((TextView) layout.findViewById(R.id.tv_proj_name)).setText(String
					.format(context.getString(R.string.proj_name), projName));
			// The price is formatted into a resource template and then parsed as HTML, so the
			// template may carry markup. The product name above goes through the same format but
			// is set as plain text.
			content = String.format(context.getString(R.string.transfer_price), transferPrice);
			((TextView) layout.findViewById(R.id.tv_transfer_price))
			.setText(Html.fromHtml(content));
			((TextView) layout.findViewById(R.id.tv_real_earn))
			.setText(Html.fromHtml("转让实际赚取："+realEarn));
			TextView tv_person=(TextView) layout.findViewById(R.id.tv_transfer_protocol_person);
			if (isProtocol) {
				tv_person.setVisibility(View.VISIBLE);
				// The row's own text from the layout serves as the format template. The name and
				// mobile are joined by 、 to fill it, and a null value appears as the word null
				// through string concatenation.
				String perStr=chineseName+"、"+mobile;
				tv_person.setText(String.format(tv_person.getText().toString(), perStr));
			}
			TextView tv_rate=(TextView) layout.findViewById(R.id.tv_transfer_annualrate);
			// Each rate row is hidden when its value is null or empty as judged by StringUtil.
			// Otherwise the value is formatted into that row's template and parsed as HTML.
			if(StringUtil.isNullOrEmpty(transAnnualrate)){
				tv_rate.setVisibility(View.GONE);
			}else{
				tv_rate.setText(Html.fromHtml(String
						.format(context.getString(R.string.annualrate),
								transAnnualrate)));
			}
			TextView tv_rate2=(TextView) layout.findViewById(R.id.tv_transfer_annualrate2);
			if(StringUtil.isNullOrEmpty(transAnnualrate2)){
				tv_rate2.setVisibility(View.GONE);
			}else{
				tv_rate2.setText(Html.fromHtml(String
						.format(context.getString(R.string.annualrate2),
								transAnnualrate2)));
			}
			
			LinearLayout layout_choice = (LinearLayout) layout.findViewById(R.id.layout_choice_rates);
			if(choiceRates!=null){
				// Adds one TextView per entry: black, 14sp, with a 5dp top margin converted
				// through CommonUtil.dp2px so the rows are spaced apart. An empty array adds
				// nothing.
				for(int i=0;i<choiceRates.length;i++){
					TextView tv_choice=new TextView(context);
					tv_choice.setText(Html
							.fromHtml(choiceRates[i]));
					tv_choice.setTextColor(Color.BLACK);
					tv_choice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT ,LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, CommonUtil.dp2px(context, 5), 0, 0);
					tv_choice.setLayoutParams(params);
					layout_choice.addView(tv_choice);
				}
			}
			
			((TextView) layout.findViewById(R.id.tv_transfer_date))
			.setText(String.format(context.getString(R.string.transfer_valid_date), transferDate));

			// Looked up only after the layout is inflated, and kept in fields so that
			// initTimmerButton can reach the confirm button later.
			mOK = (TimerButton) layout.findViewById(R.id.bt_OK);
			mCancel = (Button) layout.findViewById(R.id.bt_Cancel);
			// A null text hides the button. A text without a listener still closes the dialog on
			// click.
			if (positiveButtonText != null) {
				mOK.setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					mOK.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The dialog is dismissed before the callback runs, so the listener
							// runs while the dialog is already closing.
							dialog.dismiss();
							positiveButtonClickListener.onPositiveButtonClick(null);
						}
					});
				} else {
					mOK.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			} else {
				mOK.setVisibility(View.GONE);
			}
			// The cancel button follows the same rules as the confirm button.
			if (negativeButtonText != null) {
				mCancel.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					mCancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							negativeButtonClickListener.onNegativeButtonClick(null);
						}
					});
				} else {
					mCancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			} else {
				mCancel.setVisibility(View.GONE);
			}
			// The width is four fifths of the display width in integer maths, e.g. 1080 * 4 =
			// 4320, / 5 = 864 pixels. The height follows the content.
			dialog.getWindow().setLayout(getScreenWidth(context) * 4 / 5,
					ViewGroup.LayoutParams.WRAP_CONTENT);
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
		// Casts the context to Activity, so any other kind of context throws ClassCastException
		// here.
		int width = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
		return width;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		switch (keyCode) {
		// Returning true consumes the back key, so it neither cancels nor dismisses the dialog.
		// Other keys keep the default handling.
		case KeyEvent.KEYCODE_BACK: // 拦截返回键
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
}
