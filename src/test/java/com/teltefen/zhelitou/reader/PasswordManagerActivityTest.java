/*
 * Tests the password hub. Its rows show on or off states for the trade, gesture and fingerprint
 * passwords and open the matching editor. A plain user sees all three off, and the trade row asks
 * for a bind-card tip in ModalActivity for a result. A user with an opened account and saved
 * gesture and fingerprint settings sees all three on, and each row, plus the login-password row,
 * starts its own activity. logOut is overridden so the saved gesture and fingerprint settings do
 * not carry over into later tests.
 */
package com.teltefen.zhelitou.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.jalvavio.util.CommonUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.AppTest;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Password hub: the gesture, fingerprint and trade-password states, each entry, the bind-card tip without a trade account. */
public class PasswordManagerActivityTest extends AppTest {
	@Override
	public void logOut() {
		// Both local settings are cleared before the base logout, since the second user below
		// saves them through UserInfoMgr.
		UserInfoMgr.getInstance(app).clearFlingerPwd();
		UserInfoMgr.getInstance(app).clearFingerprint();
		super.logOut();
	}

	private static String state(PasswordManagerActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheStatesAndOpensEachScreen() {
		TestBackend.get().addUser("pwdhub_plain", "13913500001", "pass1234");
		MainActivityTest.logIn("pwdhub_plain");
		PasswordManagerActivity a = Robolectric.buildActivity(PasswordManagerActivity.class).setup().get();
		assertEquals("未开启", state(a, R.id.tv_ges_pwd_edit));
		assertEquals("未开启", state(a, R.id.tv_fingerprint_pwd_edit));
		assertEquals("未开启", state(a, R.id.tv_trans_pwd_edit));
		// each row keeps its name beside the state that onResume writes
		assertEquals(java.util.Arrays.asList("密码管理", "修改登录密码", "交易密码", "未开启", "手势密码", "未开启", "指纹解锁", "未开启"),
				Screen.texts(a.getWindow().getDecorView()));
		// Without a trade account the trade row does not open TransPwdActivity; it asks for the
		// bind-card tip with request code 65010 and the tip layout passed as view_layout.
		a.findViewById(R.id.tv_trans_pwd_edit).performClick();
		ShadowActivity.IntentForResult tip = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(65010, tip.requestCode);
		assertEquals(R.layout.tip_bindcard_view, tip.intent.getIntExtra("view_layout", 0));
		// The modal is built from that same intent to confirm that the layout it shows carries the
		// bind-card text.
		ModalActivity modal = Robolectric.buildActivity(ModalActivity.class, tip.intent).setup().get();
		assertTrue(Screen.texts(modal.getWindow().getDecorView()).contains("您尚未绑定银行卡，请先绑定银行卡"));
		// Logs the first user out so the rebuilt hub reads the second user's state.
		CommonUtil.doLogout(app);

		Store.User u = TestBackend.get().addUser("pwdhub_trade", "13913500002", "pass1234");
		TestBackend.get().store.openAccount(u, "周九", "330102199001011234", "1001", "6222000000000007");
		MainActivityTest.logIn("pwdhub_trade");
		// The saved gesture pattern and fingerprint flag turn those two rows on; the opened
		// account turns the trade row on.
		UserInfoMgr.getInstance(app).saveFlingerPwd("01258");
		UserInfoMgr.getInstance(app).saveFingerprint(true);
		a = Robolectric.buildActivity(PasswordManagerActivity.class).setup().get();
		assertEquals("已开启", state(a, R.id.tv_ges_pwd_edit));
		assertEquals("已开启", state(a, R.id.tv_fingerprint_pwd_edit));
		assertEquals("已开启", state(a, R.id.tv_trans_pwd_edit));
		// Pairs of view id and expected activity; each click must start exactly that class. The
		// login-password row has no state text and is only checked here.
		Object[][] entries = {{R.id.tv_ges_pwd_edit, GesturePwdActivity.class}, {R.id.tv_fingerprint_pwd_edit, FingerprintPwdActivity.class},
				{R.id.tv_trans_pwd_edit, TransPwdActivity.class}, {R.id.tv_pwd_edit, PasswordActivity.class}};
		for (Object[] e : entries) {
			a.findViewById((Integer) e[0]).performClick();
			@SuppressWarnings("unchecked")
			Class<? extends android.app.Activity> next = (Class<? extends android.app.Activity>) e[1];
			MainActivityTest.started(next);
		}
	}
}
