/*
 * Covers push notification handling in three parts: clicks on a message routed through the push
 * SDK's click hook, the vendor-channel relay screen that forwards a JSON body to the home screen,
 * and the tags and alias the push agent keeps for the logged-in user. tap() builds a message from
 * a product id and url, fires the click, and checks that the routed screen and the home screen
 * under it were both started. agent(), alias() and tags() read the push agent's state by
 * reflection. The product id and url choose the screen, as the second test lists case by case.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.jalvavio.util.CommonUtil;
import com.teltefen.event.UmengTagManager;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.webview.LotteryActivity;
import com.teltefen.zhelitou.webview.MsgDetailActivity;
import com.teltefen.zhelitou.webview.NewsDetailActivity;
import com.teltefen.zhelitou.webview.ProductDetailActivity;
import com.teltefen.zhelitou.webview.QaWebviewActivity;
import com.teltefen.zhelitou.webview.WebPageActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Push messages open their screens; tags and alias follow login, binding and logout. */
@RunWith(AppTestRunner.class)
public class UmengNotifyActivityTest {

	/** The user taps a notification of a message with these extras; the app's click handler opens what it routes. */
	static Intent tap(Class<? extends android.app.Activity> cls, String productid, String url) {
		UMessage msg = new UMessage();
		msg.extra = new HashMap<String, String>();
		if (productid != null) msg.extra.put("productid", productid);
		msg.extra.put("url", url);
		// Cleared first so the two started() checks below see only this click's Intents.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		PushAgent.clickNotification(RuntimeEnvironment.getApplication(), msg);
		// the newest start first: the screen, then the home screen under it
		Intent i = started(cls);
		// A notification click starts outside any activity, so the routed screen must carry
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue(cls.getSimpleName(), (i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("recommend", started(MainActivity.class).getStringExtra("page"));
		return i;
	}

	/** The agent UmengTagManager took when it was loaded (the sandbox keeps it from test to test). */
	static PushAgent agent() {
		// The private static field is read by reflection, so renaming it in UmengTagManager breaks
		// every tag and alias check here.
		return ReflectionHelpers.getStaticField(UmengTagManager.class, "umengPushAgent");
	}

	static String alias() {
		// The alias is read straight from the agent's preferences under its key. Null means no
		// alias is set.
		return ((SharedPreferences) ReflectionHelpers.getField(agent(), "prefs")).getString("alias_zhelitou_custid", null);
	}

	static List<String> tags() {
		List<String> tags = new ArrayList<String>();
		// Each call builds a fresh list from the callback, so callers poll tags() inside
		// Screen.waitFor until it matches.
		agent().getTagManager().getTags((ok, l) -> tags.addAll(l));
		return tags;
	}

	@Test
	public void aVendorChannelMessageOpensHomeWithItsAction() {
		// after_open go_app tells the relay to open the app itself. The extras travel on to
		// MainActivity as splash_click_projectId and splash_click_link.
		String body = "{\"body\":{\"after_open\":\"go_app\"},\"extra\":{\"productid\":\"-105\",\"url\":\"" + SdkUtil.WAP_ROOT + "lotteryqa.do\"}}";
		UmengNotifyActivity screen = Robolectric.buildActivity(UmengNotifyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UmengNotifyActivity.class).putExtra("body", body)).setup().get();
		// Idling the main looper lets the relay's posted work run before its start is checked.
		shadowOf(Looper.getMainLooper()).idle();
		Intent home = started(MainActivity.class);
		assertEquals("-105", home.getStringExtra("splash_click_projectId"));
		assertEquals(SdkUtil.WAP_ROOT + "lotteryqa.do", home.getStringExtra("splash_click_link"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void eachKindOfMessageOpensItsScreen() {
		Application app = RuntimeEnvironment.getApplication();
		// Logged out, each message routes to LoginActivity. It carries the real target class, and
		// its extras, to return to after login.
		CommonUtil.doLogout(app);
		String news = SdkUtil.WAP_ROOT + "newsdetail.do?id=1";
		Intent login = tap(LoginActivity.class, "-107", news);
		assertEquals(NewsDetailActivity.class.getName(), login.getStringExtra("return_activity_class"));
		// The news url travels inside the return_activity_extra bundle as detailUrl.
		assertEquals(news, login.getBundleExtra("return_activity_extra").getString("detailUrl"));
		assertEquals(MsgDetailActivity.class.getName(), tap(LoginActivity.class, "-108", "9").getStringExtra("return_activity_class"));
		assertEquals(ProductDetailActivity.class.getName(), tap(LoginActivity.class, "1001", null).getStringExtra("return_activity_class"));

		Store.User u = TestBackend.get().addUser("push_user", "13930000017", "pass1234");
		// Setting needResetpwd to 1 makes the login demand a new password, which the last tap
		// relies on.
		u.needResetpwd = "1";
		logIn(u.name);
		assertEquals("1001", tap(ProductDetailActivity.class, "1001", null).getStringExtra("id"));
		assertEquals("http://127.0.0.1/activity.html", tap(WebPageActivity.class, null, "http://127.0.0.1/activity.html").getStringExtra("url"));
		assertEquals(SdkUtil.WAP_ROOT + "lotteryqa.do", tap(LotteryActivity.class, "-105", SdkUtil.WAP_ROOT + "lotteryqa.do").getStringExtra("url"));
		// The Q&A url gains the logged-in user's custid as a query parameter. The other urls here
		// pass through unchanged.
		assertEquals(SdkUtil.WAP_ROOT + "qa.do?qaid=3&custid=" + u.custid, tap(QaWebviewActivity.class, "-106", SdkUtil.WAP_ROOT + "qa.do?qaid=3").getStringExtra("url"));
		assertEquals(news, tap(NewsDetailActivity.class, "-107", news).getStringExtra("detailUrl"));
		assertEquals("9", tap(MsgDetailActivity.class, "-108", "9").getStringExtra("id"));
		// the login asked for a new password: every opened message also opens the reset screen
		tap(ResetLoginTransferPwdActivity.class, null, "");
	}

	@Test
	public void tagsAndAliasFollowLoginBindingAndLogout() {
		Application app = RuntimeEnvironment.getApplication();
		Store.User inviter = TestBackend.get().addUser("push_inviter", "13930000018", "pass1234");
		Store.User u = TestBackend.get().addUser("push_holder", "13930000019", "pass1234");
		u.invitor = inviter.custid;
		// A bound card, a holding in product 1002 and an inviter are the account facts behind the
		// four tags expected below.
		TestBackend.get().store.openAccount(u, "王五", "330102199001011236", "9002", "6222000000000003");
		TestBackend.get().holding(u, "1002", 5000, null);

		// the login screen sets the alias; the home screen's start the tags from kingdom.kifp.get_accurate_push_info
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
		((TextView) login.findViewById(R.id.et_username)).setText(u.name);
		((TextView) login.findViewById(R.id.et_password)).setText("pass1234");
		// The alias is set after the login reply, hence the wait until it equals the custid.
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(Screen.waitFor(() -> u.custid.equals(alias())));
		// Starting the home screen is what requests the tags.
		Robolectric.buildActivity(MainActivity.class).setup();
		List<String> want = List.of("card_binded_user", "hangzhou", "product_holder_1002", "recommender_" + inviter.custid);
		// The size check rules out tags left over from earlier tests, since the agent lives on
		// across them.
		assertTrue(tags().toString(), Screen.waitFor(() -> tags().containsAll(want) && tags().size() == 4));

		CommonUtil.doLogout(app);
		// Logout must clear the tags and the alias alike.
		assertTrue(Screen.waitFor(() -> tags().isEmpty() && alias() == null));
	}
}
