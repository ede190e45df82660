/*
 * Checks the daily login reward from end to end. A logged-in user with a running MainActivity
 * calls LoginGoldManager.presentGold, which must start LoginGoldDailogActivity and add one coin
 * record to the user in TestBackend. The dialog activity is then built from that same intent to
 * check its texts, and to check that only its button closes it, not Back. A second call on the
 * same day must start nothing and add no record.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.other.LoginGoldManager;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The login reward (LoginGoldManager.presentGold has no caller in the tree; called as written). */
@RunWith(AppTestRunner.class)
public class LoginGoldDailogActivityTest {

	@Test
	public void firstOpenOfTheDayRewardsACoinOnce() {
		Store.User u = TestBackend.get().addUser("gold_reward", "13930000024", "pass1234");
		logIn(u.name);
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Empties the started-activity queue so that the null check after the second presentGold
		// sees only what that call launches.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		new LoginGoldManager(home).presentGold();
		Intent reward = started(LoginGoldDailogActivity.class);
		// The coin is already credited in the backend when the dialog is launched, before the
		// dialog activity is even built.
		assertEquals(1, u.golds.size());
		LoginGoldDailogActivity dialog = Robolectric.buildActivity(LoginGoldDailogActivity.class, reward).setup().get();
		assertEquals("5元", ((TextView) dialog.findViewById(R.id.tv_count)).getText().toString());
		assertEquals("今日首次登录，奖励浙金币", ((TextView) dialog.findViewById(R.id.tv_tips)).getText().toString());
		assertEquals("我知道了", ((TextView) dialog.findViewById(R.id.btn_close)).getText().toString());
		// Back is swallowed; the button closes it
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(dialog.isFinishing());
		dialog.findViewById(R.id.btn_close).performClick();
		assertTrue(dialog.isFinishing());

		// the second open that day: count 0, no dialog
		new LoginGoldManager(home).presentGold();
		// The condition never holds, so this only lets the whole wait pass, giving any late start
		// from presentGold time to land before the queue is checked.
		Screen.waitFor(() -> false);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(1, u.golds.size());
	}
}
