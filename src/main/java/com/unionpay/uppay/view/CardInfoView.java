/*
 * Builds the card confirmation screen as a RelativeLayout. It holds a title bar, a step indicator
 * and a scrolling area containing a cell list of order and card details, an optional bind checkbox
 * and a confirm button. payData decides the content: transType 2 switches the section title, first
 * row and amount label, and bindEnabled decides whether the checkbox exists. The button's
 * BindClickListener reads bindCheckBox and payData only when tapped, so those fields are shared
 * with it. On attach to a window, the view installs a BackHandler on the hosting PayActivity.
 */
package com.unionpay.uppay.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.auxutil.CellItem;
import com.unionpay.uppay.auxutil.CellType;
import com.unionpay.uppay.model.LayoutConstants;
import com.unionpay.uppay.util.AppHelper;
import com.unionpay.uppay.util.DimenUtil;
import com.unionpay.uppay.util.DrawableFactory;
import com.unionpay.uppay.util.UiConstants;
import com.unionpay.uppay.widget.CellListView;
import com.unionpay.uppay.widget.CellTextView;
import com.unionpay.uppay.widget.CheckableTextItem;
import com.unionpay.uppay.widget.StepIndicatorView;
import com.unionpay.uppay.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public final class CardInfoView extends BasePayView {

	/**
	 * Package-visible so BindClickListener can read it. It stays null when bindEnabled is false,
	 * which is why the listener checks for null.
	 */
	CheckableTextItem bindCheckBox = null;
	/**
	 * Created in the field initializer, before the constructor body runs. It only keeps the
	 * reference, so the host's fields are not read until a click.
	 */
	private View.OnClickListener clickListener = new BindClickListener(this);

	public CardInfoView(Context context) {
		super(context);
		// -1 is MATCH_PARENT for both width and height.
		setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
		setBackgroundColor(UiConstants.backgroundColor);

		// 设置Head标题栏
		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
				-1, LayoutConstants.titleBarHeight);
		// -1 is the value RelativeLayout uses as true for verb-only rules such as
		// ALIGN_PARENT_TOP.
		titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		TitleBar head = new TitleBar(context, UiConstants.cardInfoTitle,
				(byte) 0);
		// Id 10001 is the anchor for the step indicator's BELOW rule further down. Both places
		// must change together.
		head.setId(10001);
		addView(head, titleLayoutParams);

		// 设置步骤条
		StepIndicatorView indicatorView = new StepIndicatorView(context, 20005);
		// -2 is WRAP_CONTENT, so the indicator is only as tall as its content.
		RelativeLayout.LayoutParams step2LayoutParams = new RelativeLayout.LayoutParams(
				-1, -2);
		step2LayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		step2LayoutParams.addRule(RelativeLayout.BELOW, 10001);
		step2LayoutParams.topMargin = LayoutConstants.padding;
		step2LayoutParams.leftMargin = LayoutConstants.padding;
		step2LayoutParams.rightMargin = LayoutConstants.padding;
		// The scroll view's BELOW rule reads this id through getId(), so it stays correct if the
		// value changes.
		indicatorView.setId(10042);
		addView(indicatorView, step2LayoutParams);

		// 设置内容区
		ScrollView scrollView = new ScrollView(context);
		RelativeLayout.LayoutParams content = new RelativeLayout.LayoutParams(
				-1, -2);
		content.addRule(RelativeLayout.BELOW,
				indicatorView.getId());
		content.topMargin = LayoutConstants.padding;
		content.leftMargin = LayoutConstants.padding;
		content.rightMargin = LayoutConstants.padding;
		content.bottomMargin = LayoutConstants.padding;
		addView(scrollView, content);
		scrollView.setHorizontalScrollBarEnabled(false);

		RelativeLayout contentLayout = new RelativeLayout(viewContext);
		RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
				-1, -2);
		contentLayoutParams.bottomMargin = LayoutConstants.smallMargin;
		// A ScrollView takes a single direct child, so every row, the checkbox and the button go
		// into this inner RelativeLayout.
		scrollView.addView(contentLayout, contentLayoutParams);

		// 设置交易信息列表
		List<CellItem> list = new ArrayList<CellItem>();

		// 交易信息段落标题
		CellItem section = new CellItem();
		// The first item is the section title row. The last row is set to ECellTail, and the rows
		// between leave the type unset.
		section.setType(CellType.ECellTitle);
		TextView textView = new TextView(viewContext);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		// For transType 2 the title gets titlePrefix in front of it. Every other type shows the
		// plain order info title.
		textView.setText(payData.payMode.transType == 2 ? UiConstants.titlePrefix
				+ UiConstants.orderInfoTitle : UiConstants.orderInfoTitle);
		textView.setTextColor(UiConstants.sectionTitleColor);
		textView.setTextSize(UiConstants.sectionTitleSize);
		section.addCell(textView);
		list.add(section);

		// 交易商户名
		section = new CellItem();
		CellTextView cell;
		// Each row is a label cell followed by a value cell. transType 2 shows the account number
		// from getAccountNumber2 instead of the merchant name.
		if (payData.payMode.transType == 2) {
			cell = new CellTextView(viewContext, UiConstants.cellTextSize,
					UiConstants.cellTextColor, UiConstants.accountLabel + UiConstants.labelSuffix);
			cell.setGravity(Gravity.CENTER);
			section.addCell(cell);
			cell = new CellTextView(viewContext, UiConstants.cellTextSize,
					UiConstants.cellTextColor, payData.orderInfo.getAccountNumber2());
		} else {
			cell = new CellTextView(viewContext, UiConstants.cellTextSize,
					UiConstants.cellTextColor, UiConstants.merchantLabel + UiConstants.labelSuffix);
			cell.setGravity(Gravity.CENTER);
			section.addCell(cell);
			cell = new CellTextView(viewContext, UiConstants.cellTextSize,
					UiConstants.cellTextColor, payData.orderInfo.getMerchantName());
		}
		// Applies to whichever value cell the branch above built.
		cell.setGravity(Gravity.CENTER);
		section.addCell(cell);
		list.add(section);

		// 交易金额
		section = new CellItem();
		// Only the label depends on transType. The value is always the formatted transAmount
		// followed by amountUnit.
		if (payData.payMode.transType == 2) {
			cell = new CellTextView(viewContext, UiConstants.cellTextSize,
					UiConstants.cellTextColor, UiConstants.altAmountLabel + UiConstants.labelSuffix);
		} else {
			cell = new CellTextView(viewContext, UiConstants.cellTextSize,
					UiConstants.cellTextColor, UiConstants.amountLabel + UiConstants.labelSuffix);
		}
		cell.setGravity(Gravity.CENTER);
		section.addCell(cell);
		cell = new CellTextView(viewContext, UiConstants.cellTextSize,
				-65536, AppHelper.formatAmount(payData.orderInfo.getTransAmount()) + UiConstants.amountUnit);
		cell.setGravity(Gravity.CENTER);
		section.addCell(cell);
		list.add(section);

		// 订单号
		section = new CellItem();
		cell = new CellTextView(viewContext, UiConstants.cellTextSize,
				UiConstants.cellTextColor, UiConstants.orderIdLabel + UiConstants.labelSuffix);
		cell.setGravity(Gravity.CENTER);
		section.addCell(cell);
		cell = new CellTextView(viewContext, UiConstants.cellTextSize,
				UiConstants.cellTextColor, payData.orderInfo.getOrderId());
		cell.setGravity(Gravity.CENTER);
		section.addCell(cell);
		list.add(section);

		// 交易时间
		section = new CellItem();
		cell = new CellTextView(viewContext, UiConstants.cellTextSize,
				UiConstants.cellTextColor, UiConstants.transTimeLabel + UiConstants.labelSuffix);
		cell.setGravity(Gravity.CENTER);
		section.addCell(cell);
		cell = new CellTextView(viewContext, UiConstants.cellTextSize,
				UiConstants.cellTextColor, AppHelper.formatTime(AppHelper.currentTime()));
		cell.setGravity(Gravity.CENTER);
		section.addCell(cell);
		list.add(section);

		// 账户名
		section = new CellItem();
		cell = new CellTextView(viewContext, UiConstants.cellTextSize,
				UiConstants.cellTextColor, UiConstants.cardNameLabel + UiConstants.labelSuffix);
		cell.setGravity(Gravity.CENTER);
		section.addCell(cell);
		cell = new CellTextView(viewContext, UiConstants.cellTextSize,
				UiConstants.cellTextColor, payData.cardInfo.getName());
		cell.setGravity(Gravity.CENTER);
		section.addCell(cell);
		list.add(section);

		// 账号
		section = new CellItem();
		// Marks the card number row as the final row of the list.
		section.setType(CellType.ECellTail);
		cell = new CellTextView(viewContext, UiConstants.cellTextSize,
				UiConstants.cellTextColor, UiConstants.cardNumberLabel + UiConstants.labelSuffix);
		cell.setGravity(Gravity.CENTER);
		section.addCell(cell);
		// 只显示卡号的前四位和后四位
		String cardNo = payData.cardInfo.getId();
		// Keeps only the first four and last four characters, whatever the id's length. Example: a
		// 16-character id becomes its first four characters, then " **** **** ", then its last
		// four. An id shorter than four characters makes substring throw.
		cardNo = new StringBuffer().append(cardNo.substring(0, 4))
				.append(" **** **** ")
				.append(cardNo.substring(cardNo.length() - 4)).toString();
		cell = new CellTextView(viewContext, UiConstants.cellTextSize, -65536,
				cardNo);
		cell.setGravity(Gravity.CENTER);
		section.addCell(cell);
		list.add(section);

		// 添加列表控件
		int above = 10005;
		// above holds the id the button is placed below. It starts as the list's id, 10005, and
		// becomes the checkbox id when a checkbox is added.
		CellListView cellList = new CellListView(viewContext, list);
		cellList.setId(above);
		RelativeLayout.LayoutParams listLayoutParams = new RelativeLayout.LayoutParams(
				-1, -2);
		listLayoutParams.addRule(RelativeLayout.BELOW, indicatorView.getId());
		contentLayout.addView(cellList, listLayoutParams);

		// 绑定选项
		if (payData.payMode.bindEnabled) {
			content = new RelativeLayout.LayoutParams(-2, -2);
			content.addRule(RelativeLayout.BELOW, cellList.getId());
			content.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			content.topMargin = LayoutConstants.smallMargin;
			bindCheckBox = new CheckableTextItem(viewContext,
					UiConstants.bindCardText, 0);
			bindCheckBox.setId(10020);
			bindCheckBox.setChecked(true);
			contentLayout.addView(bindCheckBox, content);
			// Moves the button's anchor under the checkbox so the two don't overlap.
			above = bindCheckBox.getId();
		}

		// 添加按钮
		int height = LayoutConstants.buttonHeight;
		// Full width with the fixed button height.
		content = new RelativeLayout.LayoutParams(-1, height);
		content.addRule(RelativeLayout.BELOW, above);
		content.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		// Reuses titleBarHeight as the gap between the button and the view above it.
		content.topMargin = LayoutConstants.titleBarHeight;
		Button btn = new Button(viewContext);
		btn.setBackgroundDrawable(DrawableFactory.getDrawable(viewContext,
				DrawableFactory.buttonBackground));
		btn.setTextSize(DimenUtil.scaleTextSize(UiConstants.buttonTextSize));
		btn.setTextColor(UiConstants.buttonTextColor);
		btn.setText(UiConstants.buttonText);
		btn.setLayoutParams(content);
		// The same listener instance is created with this view. It reads the checkbox and payData
		// at tap time.
		btn.setOnClickListener(clickListener);
		contentLayout.addView(btn, content);

		viewContext = context;
	}

	@Override
	protected final void onAttachedToWindow() {
		// The cast requires this view to have been created with a PayActivity as its Context. Any
		// other Context throws ClassCastException.
		PayActivity _context = (PayActivity) getContext();
		// A new BackHandler bound to this view is installed each time the view is attached.
		_context.setBackHandler(new BackHandler(this, _context));
		super.onAttachedToWindow();
	}

}
