/*
 * Drives the two-page guide. Both pages show a picture, and the dots stay visible until the last
 * page, where the enter and login actions appear. Login, skip and enter each open their next
 * screen and finish the guide. open() builds a fresh guide each time because every action finishes
 * the previous one.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.jalvavio.util.CommonUtil;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The guide pages (nothing in the tree starts them; run by their Intent). */
@RunWith(AppTestRunner.class)
public class SplashActivityTest {

	static SplashActivity open() {
		return Robolectric.buildActivity(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup().get();
	}

	@Test
	public void twoPagesThenEnterSkipOrLogin() {
		// Logging out first makes the login link visible; the logged-in part at the end checks
		// that it is hidden.
		CommonUtil.doLogout(RuntimeEnvironment.getApplication());
		SplashActivity guide = open();
		ViewPager pager = guide.findViewById(R.id.splash_vp);
		assertEquals(2, pager.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			assertNotNull(((ImageView) pager.getChildAt(i)).getDrawable()); // each page shows its picture
		}
		assertEquals(View.VISIBLE, guide.findViewById(R.id.dot_container).getVisibility());
		assertEquals(View.GONE, guide.findViewById(R.id.ll_splash).getVisibility());
		// the last page hides the dots and shows enter and login
		pager.setCurrentItem(1);
		assertEquals(View.GONE, guide.findViewById(R.id.dot_container).getVisibility());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.ll_splash).getVisibility());
		guide.findViewById(R.id.splash_login_tv).performClick();
		Intent login = started(LoginActivity.class);
		// The login screen is told where to go afterwards: MainActivity as a class-name extra and
		// its recommend page in a bundle.
		assertEquals(MainActivity.class.getName(), login.getStringExtra("return_activity_class"));
		assertEquals("recommend", login.getBundleExtra("return_activity_extra").getString("page"));
		assertTrue(guide.isFinishing());

		guide = open();
		guide.findViewById(R.id.splash_skip).performClick();
		started(MainActivity.class);
		assertTrue(guide.isFinishing());

		// logged in: no login link; enter goes home
		TestBackend.get().addUser("guide_user", "13930000023", "pass1234");
		// logIn stores a session, so the guide opened next hides its login link and enter goes
		// straight home.
		logIn("guide_user");
		guide = open();
		assertEquals(View.GONE, guide.findViewById(R.id.splash_login_tv).getVisibility());
		guide.findViewById(R.id.splash_enter_tv).performClick();
		started(MainActivity.class);
	}
}
