package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.teltefen.library.util.Constant;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Choosing the binding type (nothing in the tree starts it; by its Intent): each row opens its form with the extras it got. */
@RunWith(AppTestRunner.class)
public class SelectPayStateActivityTest {

	/** The form a row of SelectPayStateActivity opens for that bank, as the Intent it starts. */
	static Intent route(Constant.PayValue bank, int row, Class<? extends Activity> form) {
		// The bank goes as the ordinal of Constant.PayValue, so reordering that enum changes the
		// values sent.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SelectPayStateActivity.class).putExtra("which_bank", bank.ordinal())
				.putExtra("isNext", true);
		Robolectric.buildActivity(SelectPayStateActivity.class, i).setup().get().findViewById(row).performClick();
		return started(form);
	}

	@Test
	public void eachRowOpensItsFormWithTheExtras() {
		Intent fast = route(Constant.PayValue.HCBC, R.id.rl_fastpay, FastPayActivity.class);
		// -1 as default makes a missing extra fail instead of matching ordinal 0.
		assertEquals(Constant.PayState.FAST_PAY.ordinal(), fast.getIntExtra("pay_state", -1));
		assertEquals(Constant.PayValue.HCBC.ordinal(), fast.getIntExtra("which_bank", -1));
		assertTrue(fast.getBooleanExtra("isNext", false));
		// A second bank shows which_bank is passed through, not fixed.
		Intent third = route(Constant.PayValue.ABC, R.id.rl_third_stock, ThirdStoreAcivity.class);
		assertEquals(Constant.PayState.THIRD_STORE.ordinal(), third.getIntExtra("pay_state", -1));
		assertEquals(Constant.PayValue.ABC.ordinal(), third.getIntExtra("which_bank", -1));
	}
}
