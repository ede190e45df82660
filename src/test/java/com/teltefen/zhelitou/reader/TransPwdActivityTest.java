/*
 * Tests the hub that leads to changing or recovering the trade password. tradeUser, which the edit
 * and reset tests also use, creates a user with an opened account, stores the trade password in
 * Store.desEnc form, optionally adds three answers keyed by question code, and logs in. hub opens
 * the screen and waits for its status request. The tests check that recovery is refused without
 * questions, that both rows open their screens, and that a success result closes the hub.
 */
package com.teltefen.zhelitou.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.teltefen.zhelitou.AppTest;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.zhelitou.backend.BackendServer;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Trade-password hub: change always, recovery only with security questions set; a success closes the hub. */
public class TransPwdActivityTest extends AppTest {
	/** A logged-in user with a trade account (trade password 135790), optionally with three security questions. */
	static Store.User tradeUser(String name, String mobile, boolean questions) {
		BackendServer backend = TestBackend.get();
		Store.User u = backend.addUser(name, mobile, "pass1234");
		backend.store.openAccount(u, "吴十", "330102199001011234", "1001", "6222000000000008");
		// Stored in Store.desEnc form, the same form the other tests compare tradepwd against.
		u.tradepwd = Store.desEnc("135790");
		if (questions) {
			// Keys are question codes; the reset test expects exactly these three questions across
			// its two spinners.
			u.qanda.put("01", "王芳");
			u.qanda.put("03", "杭州");
			u.qanda.put("05", "米饭");
		}
		MainActivityTest.logIn(name);
		return u;
	}

	/** Opens the hub and waits for its kingdom.kifp.get_safe_status (the loading dialog closes). */
	private static TransPwdActivity hub() {
		TransPwdActivity a = Robolectric.buildActivity(TransPwdActivity.class).setup().get();
		// Taken right after setup, this is the loading dialog of the status request; the check on
		// recovery depends on that status.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(Screen.waitFor(() -> !loading.isShowing()));
		return a;
	}

	@Test
	public void recoveryNeedsSecurityQuestions() {
		tradeUser("transhub_noq", "13913700001", false);
		TransPwdActivity a = hub();
		a.findViewById(R.id.layout_reset).performClick();
		// Without questions, pressing OK on the tip closes the hub.
		Screen.dialog("由于您未设置密保问题，无法自助找回交易密码").findViewById(R.id.bt_OK).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void opensChangeAndRecoveryAndClosesOnSuccess() {
		tradeUser("transhub_q", "13913700002", true);
		TransPwdActivity a = hub();
		a.findViewById(R.id.layout_edit).performClick();
		// Both rows start their screens for a result, and each call to
		// getNextStartedActivityForResult takes the next one.
		ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(TransPwdEditActivity.class.getName(), edit.intent.getComponent().getClassName());
		a.findViewById(R.id.layout_reset).performClick();
		ShadowActivity.IntentForResult reset = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(TransPwdResetActivity.class.getName(), reset.intent.getComponent().getClassName());
		// Passing RESULT_CODE_SUCCESS back as the reset screen's result makes the hub finish; the
		// edit screen returns the same code on success.
		shadowOf(a).receiveResult(reset.intent, TransPwdActivity.RESULT_CODE_SUCCESS, null);
		assertTrue(a.isFinishing());
	}
}
