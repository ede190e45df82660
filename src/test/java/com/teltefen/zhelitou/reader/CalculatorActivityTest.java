/*
 * Drives CalculatorActivity through Robolectric. open builds the screen with an explicit intent,
 * types the amount, term and rate into its three fields and clicks the calculate area, and each
 * test then reads tv_result. One test waits for the backend's answer and checks the formatted
 * figure. The other leaves the term blank and checks three things: a tip dialog appears, no
 * loading dialog was shown and the result stays empty.
 */
package com.teltefen.zhelitou.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.teltefen.library.view.LoadingDialog;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The calculator from the home menu asks kifp.get_calculator_result and shows the result; an empty field is refused. */
@RunWith(AppTestRunner.class)
public class CalculatorActivityTest {

	private static Activity open(String money, String term, String rate) {
		// 首页菜单 RecommendFragment: new Intent(mContext, CalculatorActivity.class)
		Activity a = Robolectric.buildActivity(CalculatorActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CalculatorActivity.class)).setup().get();
		((EditText) a.findViewById(R.id.et_money)).setText(money);
		((EditText) a.findViewById(R.id.et_time)).setText(term);
		((EditText) a.findViewById(R.id.et_rate)).setText(rate);
		a.findViewById(R.id.layout_cal).performClick();
		return a;
	}

	@Test
	public void calculatesOnTheBackendAndShowsTheResult() {
		TextView result = open("10000", "6", "12").findViewById(R.id.tv_result);
		// 期限按月（deadlineunit M）：10000 × 12% × 6/12
		assertTrue(Screen.waitFor(() -> result.getText().length() > 0));
		assertEquals("600.00", result.getText().toString());
	}

	@Test
	public void anEmptyFieldIsRefusedOnScreen() {
		TextView result = open("10000", "", "12").findViewById(R.id.tv_result);
		Screen.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(Screen.texts(tip.getWindow().getDecorView()).contains("请输入投资期限"));
		// A LoadingDialog among the shown dialogs would mean a request had started, so none of
		// them may be one.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertTrue("no request starts", !(d instanceof LoadingDialog));
		}
		assertEquals("", result.getText().toString());
	}
}
