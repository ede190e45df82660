/*
 * Tests the WebView fast-register screen. open builds the screen with a typed referrer and checks
 * that the served page gets the client id and the referrer Base64-encoded as u2. Each test then
 * calls the page's bridge methods directly. afterRegisterSuccess must leave the app logged in as
 * the new user, with a token the backend knows. gotoCommonRegister must hand the referrer to the
 * native form and finish.
 */
package com.teltefen.zhelitou.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.jalvavio.util.TokenUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.AppTest;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.reader.MainActivity;
import com.teltefen.zhelitou.reader.MainActivityTest;
import com.teltefen.zhelitou.reader.RegisterActivity;
import com.zhelitou.backend.Store;

import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Fast register (WebView): the page with the referrer; afterRegisterSuccess logs the new user in; gotoCommonRegister opens the form. */
public class RegisterFastActivityTest extends AppTest {
	private RegisterFastActivity open() throws Exception {
		// as RegisterActivity's tv_to_registerfast passes a typed referrer
		Intent i = new Intent(app, RegisterFastActivity.class).putExtra("investor2", "fast_inviter");
		RegisterFastActivity a = Robolectric.buildActivity(RegisterFastActivity.class, i).setup().get();
		String page = MainActivityTest.served(a.findViewById(R.id.webview));
		// For fast_inviter the expected u2 is the standard Base64 of its UTF-8 bytes, padding
		// included.
		assertTrue(page, page.contains("快速注册") && page.contains("clientId = zltandroid")
				&& page.contains("u2 = " + Base64.getEncoder().encodeToString("fast_inviter".getBytes("UTF-8"))));
		return a;
	}

	@Test
	public void afterRegisterSuccessLogsTheNewUserIn() throws Exception {
		RegisterFastActivity a = open();
		// what the page has done before it calls back: the user registered on the page, which hands over a one-time tk
		Store.User u = backend.addUser("fast_new", "13913200001", "abc12345");
		// The object registered under androidClient is cast to RegisterFastActivity, so calling it
		// matches what the page would call.
		RegisterFastActivity bridge = (RegisterFastActivity) shadowOf((WebView) a.findViewById(R.id.webview)).getJavascriptInterface("androidClient");
		// The tk comes from the backend for this user, tying the callback to the account just
		// added.
		bridge.afterRegisterSuccess(u.custid, u.name, backend.fastRegisterTk(u), "0");
		// Cancel on the follow-up dialog skips card binding; MainActivity must then open on its
		// mefragment page.
		Screen.dialog("注册成功,继续绑定银行卡").findViewById(R.id.bt_Cancel).performClick();
		assertEquals("mefragment", MainActivityTest.started(MainActivity.class).getStringExtra("page"));
		UserInfoMgr s = UserInfoMgr.getInstance(app);
		assertEquals(u.custid, s.getCustID());
		assertEquals("fast_new", s.getUserName());
		// The stored access token must map to this user in the backend's token table, so the login
		// went through the backend.
		assertEquals(u, backend.store.tokens.get(TokenUtil.getKOAuthAccessToken(app)).user);
	}

	@Test
	public void gotoCommonRegisterOpensTheFormWithTheReferrer() throws Exception {
		RegisterFastActivity a = open();
		// Called with an empty first argument; the referrer must come back as investor2, the same
		// extra open() passed in.
		a.gotoCommonRegister("", "fast_inviter");
		Intent form = MainActivityTest.started(RegisterActivity.class);
		assertEquals("fast_inviter", form.getStringExtra("investor2"));
		assertTrue(a.isFinishing());
	}
}
