/*
 * Tests the gesture lock shown when the app returns to the front. loginWithGesture stores a
 * gesture for a logged-in user. leaveAndComeBack reports the process as background, stops a
 * CalculatorActivity, reports foreground, restarts it and builds the GestureLockActivity that
 * resume started. draw turns a string of point digits into one touch gesture. Each test clears the
 * gesture and logs out in finally, so the cleanup runs even when an assertion fails.
 */
package com.teltefen.zhelitou.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jalvavio.util.CommonUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.GestureLockView;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.zhelitou.backend.TestBackend;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** With a gesture stored, coming back to the app opens the lock; the right gesture lets in, five wrong ones log out. */
@RunWith(AppTestRunner.class)
public class GestureLockActivityTest {
	/**
	 * The digits are points on draw's 3x3 grid, row by row: 0, 3 and 6 run down the left column,
	 * then 7 and 8 along the bottom.
	 */
	private static final String KEY = "03678";

	private final Application app = RuntimeEnvironment.getApplication();

	/** Logs in and stores a gesture as GestureLockEditActivity does on success. */
	private UserInfoMgr loginWithGesture(String name, String mobile) {
		TestBackend.get().addUser(name, mobile, "pass1234");
		MainActivityTest.logIn(name);
		UserInfoMgr mgr = UserInfoMgr.getInstance(app);
		mgr.saveFlingerPwd(KEY);
		mgr.saveFlingerOrder(0);
		return mgr;
	}

	private void foreground(boolean on) {
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
				android.os.Process.myPid(), null);
		p.importance = on ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		// Replaces the ActivityManager shadow's process list with this one entry, so only the
		// importance set here counts.
		shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(p));
	}

	/** A screen goes to the background (BaseActivity.onStop) and comes back (onResume): the lock it starts. */
	private GestureLockActivity leaveAndComeBack() {
		ActivityController<CalculatorActivity> screen = Robolectric.buildActivity(CalculatorActivity.class).setup();
		// Drops activities started during setup, so the next one read is the one started on coming
		// back.
		shadowOf(app).clearNextStartedActivities();
		foreground(false);
		// The stop happens while the process reports background. The restart and resume happen
		// after it reports foreground again.
		screen.pause().stop();
		foreground(true);
		screen.restart().resume();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(GestureLockActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(GestureLockActivity.class, next).setup().get();
	}

	/** Draws a gesture over GestureLockView's 3x3 points (cell centres at w*(2col+1), w*(2row+1), w = width/6). */
	static void draw(GestureLockView v, String key) {
		// With a width of 600, w is 100, so point 7 (column 1, row 2) is touched at x 300, y 500.
		float w = v.getWidth() / 6f;
		long t = SystemClock.uptimeMillis();
		// The loop runs one step past the key. Step 0 is the down on the first point, the middle
		// steps move over each next point, and the last step repeats the final point with the up.
		// For "03678" that gives down 0, moves 3, 6, 7 and 8, then up 8.
		for (int i = 0; i <= key.length(); i++) {
			int n = key.charAt(Math.min(i, key.length() - 1)) - '0';
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i < key.length() ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, w * (n % 3 * 2 + 1), w * (n / 3 * 2 + 1), 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@Test
	public void theRightGestureLetsTheUserIn() {
		UserInfoMgr mgr = loginWithGesture("lock_right", "13900006101");
		try {
			GestureLockActivity lock = leaveAndComeBack();
			GestureLockView gv = lock.findViewById(R.id.gv);
			// The coordinates scale with the width, so a view not yet laid out would get every
			// touch at its corner.
			assertTrue(gv.getWidth() > 0);
			draw(gv, KEY);
			assertEquals(KEY, gv.getCurKey());
			assertTrue(lock.isFinishing());
			assertEquals("lock_right", mgr.getUserName());
		} finally {
			mgr.clearFlingerPwd();
			CommonUtil.doLogout(app);
		}
	}

	@Test
	public void fiveWrongGesturesLogOutToLogin() {
		UserInfoMgr mgr = loginWithGesture("lock_wrong", "13900006102");
		try {
			GestureLockActivity lock = leaveAndComeBack();
			GestureLockView gv = lock.findViewById(R.id.gv);
			// "01258" differs from the stored key. After four misses one try is left, and the
			// fifth shows the logout tip.
			for (int i = 0; i < 4; i++) {
				draw(gv, "01258");
			}
			assertEquals("密码错误，还可以再输入1次", ((TextView) lock.findViewById(R.id.gv_set_tip)).getText().toString());
			assertTrue(!lock.isFinishing());
			draw(gv, "01258");
			Dialog tip = ShadowDialog.getLatestDialog();
			assertTrue(Screen.texts(tip.getWindow().getDecorView()).contains("您已连续5次输错手势密码，请登录后重新设置手势密码"));
			tip.findViewById(R.id.bt_OK).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
			assertTrue(lock.isFinishing());
			assertEquals("-1", mgr.getCustID());
			assertEquals("-1", mgr.getToken());
		} finally {
			mgr.clearFlingerPwd();
			CommonUtil.doLogout(app);
		}
	}

	@Test
	public void aForgottenGestureClearsBothLocksAndLogsOut() {
		UserInfoMgr mgr = loginWithGesture("lock_forgot", "13900006103");
		// The fingerprint lock is also on, to show that forgetting the gesture clears both locks.
		mgr.saveFingerprint(true);
		try {
			GestureLockActivity lock = Robolectric.buildActivity(GestureLockActivity.class).setup().get();
			lock.findViewById(R.id.gv_edit).performClick();
			Screen.dialog("忘记手势密码，需重新登录").findViewById(R.id.bt_OK).performClick();
			MainActivityTest.started(LoginActivity.class);
			assertEquals("-1", mgr.getCustID());
			// Logging in again shows that neither lock came back with the account.
			MainActivityTest.logIn("lock_forgot");
			assertEquals("", mgr.getFlingerPwd());
			assertTrue(!mgr.getFingerprint());
		} finally {
			mgr.clearFingerprint();
			CommonUtil.doLogout(app);
		}
	}
}
