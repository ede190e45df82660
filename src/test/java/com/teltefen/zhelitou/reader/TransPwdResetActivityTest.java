/*
 * Tests recovering the trade password with the answers seeded by TransPwdActivityTest.tradeUser.
 * items, which SetSafeQuestionActivityTest also uses, reads a spinner's adapter as strings. answer
 * fills in both answers, the ID number and the new password, submits, and dismisses the expected
 * dialog. A wrong answer is refused; the right answers then store the new password and return
 * result 1.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Adapter;
import android.widget.Spinner;

import com.teltefen.zhelitou.AppTest;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.zhelitou.backend.Store;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Trade-password recovery: two security questions that exclude each other, the SMS, the ID number, the new password. */
public class TransPwdResetActivityTest extends AppTest {
	static List<String> items(Spinner s) {
		List<String> l = new ArrayList<String>();
		Adapter a = s.getAdapter();
		// Reads the items by adapter position, so the list follows the spinner's current order
		// after any rebuild; the adapter must already be set.
		for (int i = 0; i < a.getCount(); i++) l.add(a.getItem(i).toString());
		return l;
	}

	private static void answer(TransPwdResetActivity a, String ans1, String ans2, String shown) {
		type(a, R.id.et_answer1, ans1);
		type(a, R.id.et_answer2, ans2);
		type(a, R.id.et_certificate_no, "330102199001011234");
		type(a, R.id.et_pwd1, "975310");
		type(a, R.id.et_pwd2, "975310");
		a.findViewById(R.id.bt_submit).performClick();
		Screen.dialog(shown).findViewById(R.id.bt_OK).performClick();
	}

	@Test
	public void theRightAnswersAndCodeSetANewTradePassword() {
		Store.User u = TransPwdActivityTest.tradeUser("transreset", "13913700021", true);
		TransPwdResetActivity a = Robolectric.buildActivity(TransPwdResetActivity.class).setup().get();
		Spinner q1 = a.findViewById(R.id.spinner_q1), q2 = a.findViewById(R.id.spinner_q2);
		assertTrue(Screen.waitFor(() -> q1.getAdapter() != null));
		// Each spinner leaves out the question the other one holds, so each shows two of the three
		// seeded questions.
		assertEquals(List.of("您母亲的姓名是？", "您最喜欢的食物是？"), items(q1));
		assertEquals(List.of("您的出生地是？", "您最喜欢的食物是？"), items(q2));
		q1.setSelection(1);
		// Idling the main looper runs the rebuild of q2 that q1's new selection posted.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(items(q2).contains("您最喜欢的食物是？"));
		assertTrue(items(q2).contains("您母亲的姓名是？"));

		a.findViewById(R.id.btn_code).performClick();
		assertTrue(Screen.waitFor(() -> backend.lastSmsCode(u.mobile) != null));
		String code = backend.lastSmsCode(u.mobile);
		type(a, R.id.et_phone_code, code);
		// The second answer is picked to match whichever question q2 shows after the rebuild.
		String q2Text = q2.getSelectedItem().toString(), right2 = q2Text.contains("母亲") ? "王芳" : "杭州";
		// Position 1 in q1 is the food question, so this first answer is wrong and the server
		// refuses it.
		answer(a, "王芳", right2, "密保答案不正确");
		// The SMS code is typed again before the second attempt.
		type(a, R.id.et_phone_code, code);
		answer(a, "米饭", right2, "您的交易密码已成功找回");
		assertEquals(1, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		assertEquals(Store.desEnc("975310"), u.tradepwd);
	}
}
