/*
 * Tests FingerprintLockActivity on the sensor that FingerprintPwdActivityTest.sensor sets up.
 * lockedUser adds and logs in a user and turns the fingerprint lock on. The first test also stores
 * a gesture, so the lock offers the gesture way. The second does not, so it offers the
 * login-password way, which logs out; logOut clears both lock settings before the base logOut.
 */
package com.teltefen.zhelitou.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.AppTest;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowFingerprintManager;

/** Fingerprint lock: a match lets the user in; 通过手势密码解锁 opens the gesture lock, without one 登录密码 logs out to login. */
public class FingerprintLockActivityTest extends AppTest {
	@Override
	public void logOut() {
		UserInfoMgr.getInstance(app).clearFingerprint();
		UserInfoMgr.getInstance(app).clearFlingerPwd();
		super.logOut();
	}

	private UserInfoMgr lockedUser(String name, String mobile) {
		TestBackend.get().addUser(name, mobile, "pass1234");
		MainActivityTest.logIn(name);
		UserInfoMgr s = UserInfoMgr.getInstance(app);
		s.saveFingerprint(true);
		return s;
	}

	@Test
	public void aMatchingFingerLetsTheUserInAndTheGestureIsTheOtherWay() {
		ShadowFingerprintManager finger = FingerprintPwdActivityTest.sensor(1);
		lockedUser("fplock_in", "13913900021").saveFlingerPwd("03678");
		FingerprintLockActivity lock = Robolectric.buildActivity(FingerprintLockActivity.class).setup().get();
		// A failed scan leaves the lock open, and only a success finishes it.
		finger.authenticationFails();
		// Runs the main looper's pending work so the screen has reacted before the check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(lock.isFinishing());
		finger.authenticationSucceeds();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(lock.isFinishing());

		// A fresh lock: with a gesture stored, the change link offers it and starts
		// GestureLockActivity.
		lock = Robolectric.buildActivity(FingerprintLockActivity.class).setup().get();
		TextView change = lock.findViewById(R.id.tv_change);
		assertEquals("通过手势密码解锁", change.getText().toString());
		change.performClick();
		MainActivityTest.started(GestureLockActivity.class);
		assertTrue(lock.isFinishing());
	}

	@Test
	public void withoutAGestureTheLoginPasswordWayLogsOut() {
		FingerprintPwdActivityTest.sensor(1);
		UserInfoMgr s = lockedUser("fplock_out", "13913900022");
		FingerprintLockActivity lock = Robolectric.buildActivity(FingerprintLockActivity.class).setup().get();
		TextView change = lock.findViewById(R.id.tv_change);
		assertEquals("通过登录密码解锁", change.getText().toString());
		change.performClick();
		Screen.dialog("登录密码解锁，需重新登录").findViewById(R.id.bt_OK).performClick();
		MainActivityTest.started(LoginActivity.class);
		// The user is logged out: the customer ID is back to "-1" and the fingerprint flag is off.
		assertEquals("-1", s.getCustID());
		assertFalse(s.getFingerprint());
	}
}
