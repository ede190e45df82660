/*
 * Static helpers that build, configure and show the app's modal dialogs. Each method creates a
 * builder for one dialog class, hands it the caller's texts and listeners, calls create(), sets
 * whether a touch outside the dialog closes it, and then shows it. Most dialogs ignore outside
 * touches, but the calculator and captcha dialogs allow them to close the dialog. The
 * request-failure helpers turn a Message's obj into text for a one-button dialog, and the bank-tip
 * helper inflates its own layout and opens further screens from its buttons. Nothing is kept
 * between calls, and a few methods return the shown dialog so the caller can keep a handle to it.
 */
package com.teltefen.library.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teltefen.library.view.CaptchaDailog;
import com.teltefen.library.view.ProtocolDailog;
import com.teltefen.library.view.SecretTipDialog;
import com.teltefen.library.view.TimerButton;
import com.teltefen.library.view.Tips1ButtonDailog;
import com.teltefen.library.view.Tips2ButtonDailog;
import com.teltefen.library.view.Tips2ButtonDailogLongHtml;
import com.teltefen.library.view.TipsCalculateDailog;
import com.teltefen.library.view.TipsDailog;
import com.teltefen.library.view.TipsInvestDailog;
import com.teltefen.library.view.TradePwdDialog;
import com.teltefen.library.view.WebviewDailog;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.MainActivity;
import com.teltefen.zhelitou.webview.CustomWebViewActivity;

public class TipsDailogUtil {
	/**
	 * Tip-type value that selects the card-binding link text, and on close also a jump to the main
	 * screen, in showChinaBankTip.
	 */
	public static final String CHINA_BANK_TIP_TYPE_BK="BK";
	/**
	 * Tip-type value that selects the top-up and withdrawal link text in showChinaBankTip; closing
	 * the dialog for this type only dismisses it.
	 */
	public static final String CHINA_BANK_TIP_TYPE_CZTX="CZ&TX";

	/**
	 * Titled one-button dialog whose button is labelled 确定; the listener receives the button
	 * click, and outside touches do not close the dialog.
	 */
	public static void showTipsDialog(Context context, String title,
			String content, DialogInterface.OnClickListener clickListener) {
		TipsDailog.Builder builder = new TipsDailog.Builder(context);
		builder.setTitle(title);
		builder.setContent(content);
		builder.setPositiveButton("确定", clickListener);
		TipsDailog dailog = builder.create();
		dailog.setCanceledOnTouchOutside(false);
		dailog.show();
	}

	/**
	 * Same as the fixed-label variant above, except that the button text comes from positiveName.
	 */
	public static void showTipsDialog(Context context, String title,
			String content, String positiveName,
			DialogInterface.OnClickListener clickListener) {

		TipsDailog.Builder builder = new TipsDailog.Builder(context);
		builder.setTitle(title);
		builder.setContent(content);
		builder.setPositiveButton(positiveName, clickListener);
		TipsDailog dailog = builder.create();
		dailog.setCanceledOnTouchOutside(false);
		dailog.show();
	}

	/**
	 * Untitled variant built on Tips1ButtonDailog; the two-argument and three-argument
	 * showRequestFailMsg forms call this with a null listener.
	 */
	public static void showTipsDialog(Context context, String content,
			DialogInterface.OnClickListener clickListener) {
		Tips1ButtonDailog.Builder builder = new Tips1ButtonDailog.Builder(
				context);
		builder.setContent(content);
		builder.setPositiveButton("确定", clickListener);
		Tips1ButtonDailog dailog = builder.create();
		dailog.setCanceledOnTouchOutside(false);
		dailog.show();
	}
	/**
	 * Untitled two-button dialog; the same listener object is registered for both buttons, so one
	 * object handles either choice.
	 */
	public static void showTipsDialog(Context context, String content,
			Tips2ButtonDailog.ButtonOnClickListener clickListener,
			String positiveName, String negativeName) {
		Tips2ButtonDailog.Builder builder = new Tips2ButtonDailog.Builder(
				context);
		builder.setContent(content);
		builder.setPositiveButton(positiveName, clickListener);
		builder.setNegativeButton(negativeName, clickListener);
		Tips2ButtonDailog dailog = builder.create();
		dailog.setCanceledOnTouchOutside(false);
		dailog.show();
	}
	/**
	 * Titled version of the two-button dialog above, with the same shared listener for both
	 * buttons.
	 */
	public static void showTipsDialog(Context context, String title,
			String content, Tips2ButtonDailog.ButtonOnClickListener clickListener,
			String positiveName, String negativeName) {
		Tips2ButtonDailog.Builder builder = new Tips2ButtonDailog.Builder(
				context);
		builder.setTitle(title);
		builder.setContent(content);
		builder.setPositiveButton(positiveName, clickListener);
		builder.setNegativeButton(negativeName, clickListener);
		Tips2ButtonDailog dailog = builder.create();
		dailog.setCanceledOnTouchOutside(false);
		dailog.show();
	}
	/**
	 * Like the titled two-button dialog, but the builder receives a URL for the body instead of a
	 * content string.
	 */
	public static void showTipsDialogLongHtml(Context context, String title,
			String contentUrl, Tips2ButtonDailogLongHtml.ButtonOnClickListener clickListener,
			String positiveName, String negativeName) {
		Tips2ButtonDailogLongHtml.Builder builder = new Tips2ButtonDailogLongHtml.Builder(
				context);
		builder.setTitle(title);
		builder.setContentUrl(contentUrl);
		builder.setPositiveButton(positiveName, clickListener);
		builder.setNegativeButton(negativeName, clickListener);
		Tips2ButtonDailogLongHtml dailog = builder.create();
		dailog.setCanceledOnTouchOutside(false);
		dailog.show();
	}
	/**
	 * The url and listener go straight to the builder constructor, and the shown dialog is
	 * returned so the caller can act on it later.
	 */
	public static WebviewDailog showWebviewDialog(final Context context, String url,
			WebviewDailog.ButtonOnClickListener clickListener) {
		WebviewDailog.Builder builder = new WebviewDailog.Builder(
				context,url,clickListener);
		WebviewDailog dailog = builder.create();
		dailog.setCanceledOnTouchOutside(false);
		dailog.show();
		return dailog;
	}
	/**
	 * Two-button dialog whose positive button counts down; fpositiveName is final because the
	 * anonymous label callback captures it.
	 */
	public static void showTipsDialogForTimerButton(Context context, String title,
			String content, Tips2ButtonDailog.ButtonOnClickListener clickListener,
			final String fpositiveName, String negativeName,long timeLong) {
		Tips2ButtonDailog.Builder builder = new Tips2ButtonDailog.Builder(
				context);
		builder.setTitle(title);
		builder.setContent(content);
		builder.setPositiveButton(fpositiveName, clickListener);
		builder.setNegativeButton(negativeName, clickListener);
		Tips2ButtonDailog dailog = builder.create();
		// The timer button is set up after create(): the countdown length is set first, then the
		// timer is started, then the label callback is attached.
		builder.getmOK().setTimeLong(timeLong);
		builder.getmOK().startTimer();
		builder.getmOK().setmOndoingTimerListener(new TimerButton.OndoingTimerListener() {
			
			@Override
			public String processButtonText(long remainingSec) {
				return fpositiveName+"("+remainingSec+")";
			}
		});
		dailog.setCanceledOnTouchOutside(false);
		dailog.show();
		
	}
	/**
	 * Consent dialog; the listener goes into the builder constructor, and no title or button texts
	 * are set here.
	 */
	public static void showSecretTipDialog(Context context, SecretTipDialog.OnClickListener clickListener) {
		SecretTipDialog.Builder builder = new SecretTipDialog.Builder(
				context, clickListener);
		SecretTipDialog dailog = builder.create();
		dailog.setCanceledOnTouchOutside(false);
		dailog.show();
	}
	/**
	 * Dialog with a title and two buttons; the same listener serves both buttons.
	 */
	public static void showTradePwdDialog(Context context,
			String title, TradePwdDialog.OnClickListener clickListener,
			String positiveName, String negativeName) {
		TradePwdDialog.Builder builder = new TradePwdDialog.Builder(context);
		builder.setTitle(title);
		builder.setPositiveButton(positiveName, clickListener);
		builder.setNegativeButton(negativeName, clickListener);
		TradePwdDialog dailog = builder.create();
		dailog.setCanceledOnTouchOutside(false);
		dailog.show();
	}
	
	
	/**
	 * Confirmation dialog for a transfer. Which rate fields get filled depends on rateType and
	 * choiceType, and the positive button's timer is set up after create().
	 */
	public static void showInvestDialog(Context context, 
			boolean isProtocol,
			String mobile,
			String chineseName,
			String rateType,
			String projName,
			String transferPrice,
			String annualrate,
			String annualrate2,
			String transferDate,
			String choiceType,
			String[] choiceRates,
			String realEarn,
			TipsInvestDailog.ButtonOnClickListener clickListener,
			String positiveName, String negativeName) {
		TipsInvestDailog.Builder builder = new TipsInvestDailog.Builder(context);
		
		builder.setProjName(projName);
		builder.setTransferPrice(transferPrice);

		builder.setProtocol(isProtocol);
		builder.setChineseName(chineseName);
		builder.setMobile(mobile);
		builder.setRealEarn(realEarn);
		// rateType 1 (any case) with a choiceType other than 2 sets both annual rates; rateType 1
		// with choiceType 2 sets only the choice rate list; any other rateType, null included,
		// sets only the first rate. E.g. rateType 1 and choiceType 2 gives choiceRates only.
		if ("1".equalsIgnoreCase(rateType) && !"2".equals(choiceType)) { //产品类型为固定
			builder.setAnnualrate(annualrate);
			builder.setAnnualrate2(annualrate2);
		} else if ("1".equalsIgnoreCase(rateType) && "2".equals(choiceType)) {
			builder.setChoiceRates(choiceRates);
		}else { //产品类型为变动或固定，但是RateType为变动
			builder.setAnnualrate(annualrate);
		}
		
		builder.setTransferDate(transferDate);
		
		builder.setPositiveButton(positiveName, clickListener);
		builder.setNegativeButton(negativeName, clickListener);
		TipsInvestDailog dailog = builder.create();
		// Called after create(), as with getmOK in the timer dialog, passing 5L and the positive
		// label.
		builder.initTimmerButton(5L, positiveName);
		dailog.setCanceledOnTouchOutside(false);
		dailog.show();		
	}
	
	/**
	 * Calculator dialog keyed by prod_type; unlike most helpers here, a touch outside closes it.
	 */
	public static void showCalculateDialog(Context context, int prod_type) {
		TipsCalculateDailog.Builder builder = new TipsCalculateDailog.Builder(context, prod_type);
		TipsCalculateDailog dailog = builder.create();
		dailog.setCanceledOnTouchOutside(true);
		dailog.show();
		
	}
	
	/**
	 * msg must not be null. A null obj shows nothing at all, while an empty-string obj still opens
	 * a dialog with empty text.
	 */
	public static void showRequestFailMsg(Context context, Message msg) {
		
		if (msg.obj != null) {
			TipsDailogUtil.showTipsDialog(context, msg.obj + "", null);
		} 
		
	}
	
	/**
	 * Falls back to defaultMsg when obj is null or equals the empty string; any other object is
	 * shown through its string form, e.g. an Integer 404 is shown as 404.
	 */
	public static void showRequestFailMsg(Context context, Message msg, String defaultMsg) {
		if (msg.obj != null && !"".equals(msg.obj)) {
			TipsDailogUtil.showTipsDialog(context, msg.obj + "", null);
		} else {
			TipsDailogUtil.showTipsDialog(context, defaultMsg, null);
		}
	}
	
	
	/**
	 * Unlike the forms above, only a null obj selects defaultMsg, so an empty-string obj gives
	 * empty content; the listener is attached to the 确定 button.
	 */
	public static void showRequestFailMsg(Context context, Message msg, String defaultMsg,
			DialogInterface.OnClickListener clickListener) {
		Tips1ButtonDailog.Builder builder = new Tips1ButtonDailog.Builder(
				context);
		if (msg.obj != null) {
			builder.setContent(msg.obj + "");
		}else {
			builder.setContent(defaultMsg);
		}
		builder.setPositiveButton("确定", clickListener);
		Tips1ButtonDailog dailog = builder.create();
		dailog.setCanceledOnTouchOutside(false);
		dailog.show();
	}

	/**
	 * The context must be an Activity, because it is cast to get the layout inflater. ftipType
	 * picks the link text, and with any other type the link keeps whatever text the layout gives
	 * it.
	 */
	public static void showChinaBankTip(final Context fmContext, String content, final String ftipType) {
		final Dialog dialogGh=new Dialog(fmContext,R.style.TipsDailog);
		dialogGh.setCanceledOnTouchOutside(false);
		View view=((Activity)fmContext).getLayoutInflater().inflate(R.layout.chinabank_tip, null);
		TextView tvMsgContent=(TextView) view.findViewById(R.id.tv_msg_content);
		TextView tvTip=(TextView) view.findViewById(R.id.tv_tip);
        TextView tvClose=(TextView) view.findViewById(R.id.tv_close);
        tvMsgContent.setText(content);
        // BK and CZ&TX set different link labels; other values leave tvTip unchanged.
        if(CHINA_BANK_TIP_TYPE_BK.equals(ftipType)){
        	tvTip.setText("查看-中行绑卡指引");
        }
        else if(CHINA_BANK_TIP_TYPE_CZTX.equals(ftipType)){
        	tvTip.setText("查看-中行充值提现指引");
        }
        
        // When the type is BK, close first opens MainActivity with extra page=recommend; for every
        // type it then dismisses the dialog.
        tvClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(CHINA_BANK_TIP_TYPE_BK.equals(ftipType)){
					Intent intent = new Intent(fmContext, MainActivity.class);
					intent.putExtra("page", "recommend");
					fmContext.startActivity(intent);
				}
				dialogGh.dismiss();
			}
		});
        // The link handler is attached only when the label has text, e.g. after one of the two
        // known types has set it.
        if(!com.jalvavio.util.StringUtil.isNullOrEmpty(tvTip.getText().toString())){
        tvTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each known type opens CustomWebViewActivity with a title and a URL made of
				// SdkUtil.WAP_ROOT plus a bank_tips.do query; the dialog stays open after the link
				// is followed.
				if(CHINA_BANK_TIP_TYPE_BK.equals(ftipType)){
					Intent intent = new Intent(fmContext, CustomWebViewActivity.class);
					intent.putExtra("title","中行绑卡指引");
					intent.putExtra("url", SdkUtil.WAP_ROOT+"bank_tips.do?b=tips_zh_bind");
					fmContext.startActivity(intent);
				}
				else if(CHINA_BANK_TIP_TYPE_CZTX.equals(ftipType)){
					Intent intent = new Intent(fmContext, CustomWebViewActivity.class);
					intent.putExtra("title","中行充值提现指引");
					intent.putExtra("url", SdkUtil.WAP_ROOT+"bank_tips.do?b=tips_zh_charge_withdraw");
					fmContext.startActivity(intent);
				}
			}
		});
        }
        // The content view is set only after every view is wired, and then the dialog is shown.
        dialogGh.setContentView(view);
        dialogGh.show();
	}
	/**
	 * Every argument, including timeLong and the product JSON, goes to the builder constructor,
	 * and the shown dialog is returned.
	 */
	public static ProtocolDailog showTipsDialogForProtocol(Context context, String title,
			String protocolName, String businessName, String type,
			String protocolUrl, long timeLong, JSONArray productCodes,
			String productCode, JSONObject productJson, ProtocolDailog.ButtonOnClickListener clickListener) {
		ProtocolDailog.Builder builder = new ProtocolDailog.Builder(
				context, title, protocolName, businessName, type,protocolUrl, timeLong,productCodes,productCode,productJson, clickListener);
		ProtocolDailog dailog = builder.create();
		dailog.setCanceledOnTouchOutside(false);
		dailog.show();
		return dailog;
		
	}
	/**
	 * Captcha dialog that an outside touch may close; the callback goes to the builder, and the
	 * shown dialog is returned.
	 */
	public static CaptchaDailog showCaptcha(Context context, CaptchaDailog.Builder.Callback callback) {
		CaptchaDailog.Builder builder = new CaptchaDailog.Builder(context, callback);
		CaptchaDailog dailog = builder.create();
		dailog.setCanceledOnTouchOutside(true);
		dailog.show();
		return dailog;
	}

}
