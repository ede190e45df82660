package com.teltefen.zhelitou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jalvavio.util.CommonUtil;
import com.zhelitou.backend.BackendServer;
import com.zhelitou.backend.TestBackend;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A test of the app against the backend stand-in; each ends logged out, with nothing left on the main looper for the next. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
	protected final Application app = RuntimeEnvironment.getApplication();
	protected final BackendServer backend = TestBackend.get();

	@After
	public void logOut() {
		// Idling the main looper after the logout runs what it posted, so none of it reaches the
		// next test.
		CommonUtil.doLogout(app);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
