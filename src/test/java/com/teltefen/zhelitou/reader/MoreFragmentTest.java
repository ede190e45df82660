/*
 * Exercises the More tab of MainActivity, where each row's click is expected to start one
 * activity, captured through MainActivityTest's started helper. The first test walks the rows
 * logged out and then logged in on the same MainActivity. Logged out, the gated rows lead to
 * LoginActivity with a return target; logged in, they open their screens directly. It ends by
 * building the hotline ModalActivity from the captured intent and checking the dial intent. The
 * second test clicks the update row and polls for its toast.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static com.teltefen.zhelitou.reader.MainActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.jalvavio.util.CommonUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.webview.AboutActivity;
import com.teltefen.zhelitou.webview.CustomWebViewActivity;
import com.teltefen.zhelitou.webview.HelpActivity;
import com.teltefen.zhelitou.webview.RecommendUserActivity;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The entries of the More tab. */
@RunWith(AppTestRunner.class)
public class MoreFragmentTest {

	/**
	 * Clearing the application's queue of started activities after the tab switch means later
	 * started() calls see only intents caused by the clicks under test.
	 */
	static MainActivity moreTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab(main, R.id.rbtn_more);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return main;
	}

	/**
	 * Returns the intent the click started, after started has checked that it targets cls, so
	 * callers can go on to read its extras.
	 */
	static Intent click(MainActivity main, int id, Class<? extends android.app.Activity> cls) {
		main.findViewById(id).performClick();
		return started(cls);
	}

	/**
	 * The login intent must name the screen to return to. When whichTab is null the second check
	 * compares null with null and never reads the extra bundle, which is how the share row is
	 * handled.
	 */
	static void assertLoginReturnsTo(Intent login, Class<?> cls, String whichTab) {
		assertEquals(cls.getName(), login.getStringExtra("return_activity_class"));
		assertEquals(whichTab, whichTab == null ? null : login.getBundleExtra("return_activity_extra").getString("whichTab"));
	}

	@Test
	public void eachEntryStartsItsScreen() {
		Application app = RuntimeEnvironment.getApplication();
		// Starts logged out so that the news, notice and share rows are gated behind login.
		CommonUtil.doLogout(app);
		MainActivity main = moreTab();
		// The update row shows the version text straight after the tab opens.
		assertEquals("V3.14.17", ((TextView) main.findViewById(R.id.tv_more_update)).getText().toString());

		click(main, R.id.rl_more_about, AboutActivity.class);
		click(main, R.id.rl_more_help, HelpActivity.class);
		click(main, R.id.rl_more_feedback, FeedbackActivity.class);
		Intent privacy = click(main, R.id.rl_more_secret, CustomWebViewActivity.class);
		assertEquals("隐私政策", privacy.getStringExtra("title"));
		assertEquals(SdkUtil.WAP_ROOT + "protocol_secret.do", privacy.getStringExtra("url"));

		// logged out: news, notices and invite go through login, which returns to them
		assertLoginReturnsTo(click(main, R.id.rl_more_news, LoginActivity.class), NewsNoticeActivity.class, "news");
		assertLoginReturnsTo(click(main, R.id.rl_more_notice, LoginActivity.class), NewsNoticeActivity.class, "notice");
		assertLoginReturnsTo(click(main, R.id.rl_more_product_notice, LoginActivity.class), NewsNoticeActivity.class, "product_notice");
		assertLoginReturnsTo(click(main, R.id.rl_more_share, LoginActivity.class), RecommendUserActivity.class, null);

		// logged in: they open directly
		TestBackend.get().addUser("more_entries", "13920000001", "pass1234");
		logIn("more_entries");
		assertEquals("news", click(main, R.id.rl_more_news, NewsNoticeActivity.class).getStringExtra("whichTab"));
		assertEquals("notice", click(main, R.id.rl_more_notice, NewsNoticeActivity.class).getStringExtra("whichTab"));
		assertEquals("product_notice", click(main, R.id.rl_more_product_notice, NewsNoticeActivity.class).getStringExtra("whichTab"));
		click(main, R.id.rl_more_share, RecommendUserActivity.class);

		// the hotline: ModalActivity with the call view; calling dials the service number
		Intent modal = click(main, R.id.iv_contact, ModalActivity.class);
		assertEquals(R.layout.call_view, modal.getIntExtra("view_layout", 0));
		// Granting CALL_PHONE beforehand lets the call view start ACTION_CALL at once.
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		// Building from the captured intent keeps its view_layout extra, so the call view is the
		// layout that gets inflated.
		ModalActivity call = Robolectric.buildActivity(ModalActivity.class, modal).setup().get();
		call.findViewById(R.id.layout_call).performClick();
		Intent dial = shadowOf(call).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		// The number must come from the call view unchanged, with the tel: scheme.
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void updateRowSaysNoNewVersion() throws Exception {
		MainActivity main = moreTab();
		main.findViewById(R.id.rl_more_update).performClick();
		// The update check answers asynchronously, so the latest toast is polled until it matches
		// instead of being read once.
		assertTrue(Screen.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
	}
}
