package com.unionpay.uppay.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.model.AppModel;
import com.unionpay.uppay.model.LayoutConstants;
import com.unionpay.uppay.util.AppHelper;
import com.unionpay.uppay.util.DimenUtil;
import com.unionpay.uppay.util.DrawableFactory;
import com.unionpay.uppay.util.UiConstants;
import com.unionpay.uppay.widget.TitleBar;

/**
 * Base of the payment screens: the payment's model (payData) and the step after the screen, which
 * is the payment itself unless the screen leads to another.
 */
public abstract class BasePayView extends RelativeLayout {
	protected Context viewContext = null;
	protected AppModel payData = null;

	public BasePayView(Context context) {
		super(context);
		viewContext = context;
		// The context must be the PayActivity, because getModel casts it.
		payData = AppHelper.getModel(context);
	}

	/** Pays the order with the card in hand and answers the merchant "success" or "fail". */
	public void proceed() {
		// The screen ends whatever pay returns. Only true is answered "success".
		boolean paid = payData.payEngine.pay(payData.paaInfo, payData.cardInfo);
		((PayActivity) viewContext).finishWithResult(paid ? "success" : "fail");
	}

	/** The title bar over a column that the screen fills. */
	protected final LinearLayout column(String title) {
		setBackgroundColor(UiConstants.backgroundColor);
		LinearLayout column = new LinearLayout(viewContext);
		column.setOrientation(LinearLayout.VERTICAL);
		column.addView(new TitleBar(viewContext, title, (byte) 0),
				new LinearLayout.LayoutParams(-1, LayoutConstants.titleBarHeight));
		// The column fills this view in both directions (-1, -1).
		addView(column, new RelativeLayout.LayoutParams(-1, -1));
		return column;
	}

	private void add(LinearLayout column, View view, int height) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, height);
		// Margins on the left, top and right only, so stacked items sit one padding apart with
		// none below the last.
		params.setMargins(LayoutConstants.padding, LayoutConstants.padding, LayoutConstants.padding, 0);
		column.addView(view, params);
	}

	protected final TextView text(LinearLayout column, String text) {
		TextView view = new TextView(viewContext);
		view.setTextColor(UiConstants.COLOR_TEXT);
		view.setTextSize(UiConstants.TEXT_SIZE_NORMAL);
		view.setText(text);
		// -2 lets the text take its own height.
		add(column, view, -2);
		return view;
	}

	protected final EditText field(LinearLayout column, String hint, int inputType) {
		EditText field = new EditText(viewContext);
		field.setHint(hint);
		field.setInputType(inputType);
		// Enter does not add a line break in a single-line field.
		field.setSingleLine();
		add(column, field, -2);
		return field;
	}

	/** The screen's button: it goes on with proceed(). */
	protected final Button button(LinearLayout column, String label) {
		Button button = new Button(viewContext);
		// Each button gets its own new background drawable.
		button.setBackgroundDrawable(DrawableFactory.getDrawable(viewContext, DrawableFactory.buttonBackground));
		// scaleTextSize leaves the size in sp, unchanged.
		button.setTextSize(DimenUtil.scaleTextSize(UiConstants.buttonTextSize));
		button.setTextColor(UiConstants.buttonTextColor);
		button.setText(label);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Subclasses that lead to another screen override proceed. Otherwise this click
				// pays.
				proceed();
			}
		});
		add(column, button, LayoutConstants.buttonHeight);
		return button;
	}
}
