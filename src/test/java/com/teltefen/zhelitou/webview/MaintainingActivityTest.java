/*
 * Walks one maintenance cycle using the backend's maintaining switch. MainActivity's first request
 * is redirected to MaintainingActivity, and a pull while still in maintenance only closes the
 * refresh. A pull after the switch is off returns to the home page, and so does a freshly built
 * screen's own page refresh. The switch is reset in finally so later tests do not start in
 * maintenance.
 */
package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static com.teltefen.zhelitou.webview.MsgDetailActivityTest.bridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.jalvavio.pulltorefresh.library.PullToRefreshScrollView;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.reader.MainActivity;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Any reply in maintenance opens the maintenance screen until the service is back. */
@RunWith(AppTestRunner.class)
public class MaintainingActivityTest {

	@Test
	public void maintenanceOpensTheScreenAndAPullAfterItReturnsHome() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestBackend.get().addUser("maint_user", "13930000022", "pass1234");
		logIn("maint_user");
		TestBackend.get().setMaintaining(true);
		try {
			// the home tab's message count gets the maintenance reply
			Robolectric.buildActivity(MainActivity.class).setup();
			Intent open = started(MaintainingActivity.class);
			// With this flag, a maintenance screen already in the task is brought to the front
			// rather than a second one being stacked.
			assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
			MaintainingActivity screen = Robolectric.buildActivity(MaintainingActivity.class, open).setup().get();
			assertTrue(served(screen.findViewById(R.id.webView)).contains("系统维护"));

			// still in maintenance: a pull only closes again
			PullToRefreshScrollView pull = screen.findViewById(R.id.pull_to_refresh_scroll);
			// Intents started earlier are cleared so the assertNull below sees only what this pull
			// started.
			shadowOf(app).clearNextStartedActivities();
			Screen.pull(pull, true);
			// The header is visible right after the pull and hidden only after the reply, which
			// shows the pull really ran a request before the wait.
			assertEquals(View.VISIBLE, pull.getChildAt(0).getVisibility());
			assertTrue(Screen.waitFor(() -> pull.getChildAt(0).getVisibility() == View.GONE));
			assertNull(shadowOf(app).getNextStartedActivity());

			TestBackend.get().setMaintaining(false);
			Screen.pull(pull, true);
			assertEquals("recommend", started(MainActivity.class).getStringExtra("page"));
			assertTrue(screen.isFinishing() && pull.getChildAt(0).getVisibility() == View.GONE); // back from home does not land here again
			// the page's own refresh, on a screen opened in maintenance, returns home too
			TestBackend.get().setMaintaining(true);
			MaintainingActivity again = Robolectric.buildActivity(MaintainingActivity.class, open).setup().get();
			// The new screen shows a loading dialog for its own status check. Waiting for it to
			// close makes the switch go off only after that check has answered in maintenance.
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(Screen.waitFor(() -> !loading.isShowing())); // its own check answered: still in maintenance
			TestBackend.get().setMaintaining(false);
			((MaintainingActivity) bridge(again.findViewById(R.id.webView))).doRefresh();
			started(MainActivity.class);

			// Back twice leaves the app
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			// ShadowProcess records kills, so no kill after the first press shows it only took the
			// toast path.
			assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		} finally {
			TestBackend.get().setMaintaining(false);
		}
	}
}
