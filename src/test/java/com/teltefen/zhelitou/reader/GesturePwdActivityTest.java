/*
 * Runs the gesture-lock settings screen from start to finish against the test backend. Both the
 * toggle and the change row open a login-password dialog. Only a correct password starts
 * GestureLockEditActivity, with a "source" extra that tells a first set from a reset. The tip text
 * after each drawing shows which rule of the edit screen applied. The stored gesture is then read
 * back from UserInfoMgr and proved on the lock screen.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.GestureLockActivityTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.GestureLockView;
import com.teltefen.zhelitou.AppTest;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Gesture lock on, change and off: the login password checked first, draw and confirm, the old gesture before a new one. */
public class GesturePwdActivityTest extends AppTest {
	@Override
	public void logOut() {
		// Clears the stored gesture before the parent logout, so a gesture set here does not stay
		// in UserInfoMgr after the test.
		UserInfoMgr.getInstance(app).clearFlingerPwd();
		super.logOut();
	}

	/** Types the login password into the dialog the toggle or the change row opens, and taps 确定. */
	static void password(String pwd) {
		// The dialog is found by its 确定 button, which lets the toggle and the change row share
		// this helper.
		View dialog = Screen.dialog("确定").getWindow().getDecorView();
		((EditText) dialog.findViewById(R.id.et_pwd)).setText(pwd);
		dialog.findViewById(R.id.tv_ok).performClick();
	}

	/** Draws each gesture on the edit screen and returns the tip shown after the last one. */
	private static String drawAll(GestureLockEditActivity edit, String... keys) {
		GestureLockView gv = edit.findViewById(R.id.gv);
		// Each character of a key names one point. "012" joins three points, and that is why it
		// gets the at-least-4-points tip.
		for (String k : keys) draw(gv, k);
		return ((TextView) edit.findViewById(R.id.gv_set_tip)).getText().toString();
	}

	@Test
	public void setChangeAndClearTheGestureThatUnlocksTheApp() {
		TestBackend.get().addUser("gesture_set", "13913900001", "pass1234");
		MainActivityTest.logIn("gesture_set");
		ActivityController<GesturePwdActivity> screen = Robolectric.buildActivity(GesturePwdActivity.class).setup();
		GesturePwdActivity a = screen.get();
		ToggleButton toggle = a.findViewById(R.id.tbSwitcher);
		assertFalse(toggle.isChecked());

		toggle.performClick();
		password("wrong123");
		// After a wrong password the error dialog is dismissed and the toggle must still be off.
		Screen.dialog("登录密码错误").findViewById(R.id.bt_OK).performClick();
		assertFalse(toggle.isChecked());
		toggle.performClick();
		password("pass1234");
		Intent set = MainActivityTest.started(GestureLockEditActivity.class);
		assertEquals(GesturePwdActivity.GvFirstSet, set.getIntExtra("source", 0));
		GestureLockEditActivity edit = Robolectric.buildActivity(GestureLockEditActivity.class, set).setup().get();
		// Trace of a first set. "012" is too short and does not count as a drawing. "03678"
		// becomes the first drawing. "01258" does not match, yet the first drawing is kept.
		// Drawing "03678" again then confirms it.
		assertEquals("至少连接4个点，请重新绘制", drawAll(edit, "012"));
		assertEquals("请再次绘制手势密码", drawAll(edit, "03678"));
		assertEquals("与上次绘制不一致，请重新绘制", drawAll(edit, "01258"));
		drawAll(edit, "03678");
		assertEquals("手势密码设置成功", Screen.toast());
		assertTrue(edit.isFinishing());
		assertEquals("03678", UserInfoMgr.getInstance(app).getFlingerPwd());

		// Pausing and resuming stands for coming back from the edit screen, and the toggle shows
		// checked afterwards.
		screen.pause().resume();
		assertTrue(toggle.isChecked());
		a.findViewById(R.id.rl_gt_change_pwd).performClick();
		password("pass1234");
		Intent reset = MainActivityTest.started(GestureLockEditActivity.class);
		assertEquals(GesturePwdActivity.GvReSet, reset.getIntExtra("source", 0));
		edit = Robolectric.buildActivity(GestureLockEditActivity.class, reset).setup().get();
		// A reset first asks for the old gesture. "01258" is refused and the stored "03678"
		// passes. The new "14527" must then be drawn twice.
		assertEquals("原手势密码错误，请重新绘制", drawAll(edit, "01258"));
		assertEquals("请绘制新手势密码", drawAll(edit, "03678"));
		assertEquals("请再次绘制手势密码", drawAll(edit, "14527"));
		drawAll(edit, "14527");
		assertEquals("手势密码修改成功", Screen.toast());
		assertEquals("14527", UserInfoMgr.getInstance(app).getFlingerPwd());

		// the stored gesture unlocks the lock screen
		GestureLockActivity lock = Robolectric.buildActivity(GestureLockActivity.class).setup().get();
		draw(lock.findViewById(R.id.gv), "14527");
		assertTrue(lock.isFinishing());

		screen.pause().resume();
		// Switching off here opens no password dialog. One click clears the gesture to "" and
		// hides the change row.
		toggle.performClick();
		assertFalse(toggle.isChecked());
		assertEquals("", UserInfoMgr.getInstance(app).getFlingerPwd());
		assertEquals(View.GONE, a.findViewById(R.id.rl_gt_change_pwd).getVisibility());
	}
}
