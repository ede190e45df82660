/*
 * Tests account cancellation. For an account holder, the notice page's bridge starts the face
 * check. The returned logId is passed into the page's doCancelAccount and sent to the backend, and
 * onCancelAccountSuccess clears the login, so the removed user can no longer sign in. A visitor
 * skips the face check and goes straight to the cancel page.
 */
package com.teltefen.zhelitou.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.AppTest;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.reader.LoginActivity;
import com.teltefen.zhelitou.reader.LoginActivityTest;
import com.teltefen.zhelitou.reader.MainActivityTest;
import com.zhelitou.backend.Store;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Account cancellation: the tip page's gotoFaceIdenty, the face check's logId to doCancelAccount, onCancelAccountSuccess logs out. */
public class CancelAccountPrepareActivityTest extends AppTest {
	@Test
	public void theFaceCheckCancelsTheAccountAndTheAppLogsOut() throws Exception {
		Store.User u = backend.addUser("cancel_acct", "13914300001", "pass1234");
		// Opening the account gives the user the name and ID number the notice page shows.
		backend.store.openAccount(u, "褚四", "330102199001011234", "1001", "6222000000000013");
		MainActivityTest.logIn(u.name);
		// The token is read after login because the cancel request below needs it.
		String tk = com.jalvavio.util.TokenUtil.getKOAuthAccessToken(app);
		CancelAccountPrepareActivity a = Robolectric.buildActivity(CancelAccountPrepareActivity.class).setup().get();
		WebView web = a.findViewById(R.id.wv_detail);
		String page = MainActivityTest.served(web);
		assertTrue(page, page.contains("账户注销须知") && page.contains("褚四") && page.contains("custid = " + u.custid));

		// The bridge is fetched directly from the web view's androidClient interface.
		CancelAccountPrepareActivity bridge = (CancelAccountPrepareActivity) shadowOf(web).getJavascriptInterface("androidClient");
		bridge.gotoFaceIdenty("褚四", "330102199001011234");
		ShadowActivity.IntentForResult face = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(FacePrepareActivity.class.getName(), face.intent.getComponent().getClassName());
		assertEquals("cancelAccount", face.intent.getStringExtra("type"));
		assertEquals("330102199001011234", face.intent.getStringExtra("certificateno"));

		// the identity check passed: the stand-in keeps its logId and FacePrepareActivity returns it with result 1
		backend.store.faceIds.put("LOG42", u.custid);
		shadowOf(a).receiveResult(face.intent, 1, new Intent().putExtra("logId", "LOG42"));
		assertEquals("javascript:doCancelAccount('LOG42')", shadowOf(web).getLastLoadedUrl());
		// what the page's doCancelAccount does with it, then its callback
		try (InputStream in = new URL(SdkUtil.WAP_ROOT + "user/do_cancel_account.do?logId=LOG42&tk=" + tk).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("账户已注销"));
		}
		bridge.onCancelAccountSuccess();
		MainActivityTest.started(LoginActivity.class);
		// After onCancelAccountSuccess the stored custid reads "-1".
		assertEquals("-1", UserInfoMgr.getInstance(app).getCustID());
		assertNull(backend.store.userByName("cancel_acct"));
		// The user was removed from the store, so a new login attempt ends in the user-not-found
		// dialog.
		LoginActivityTest.logIn("cancel_acct", "pass1234");
		Screen.dialog("用户不存在");
	}

	@Test
	public void aVisitorGoesStraightToTheCancelPage() throws Exception {
		backend.addUser("cancel_visitor", "13914300002", "pass1234");
		MainActivityTest.logIn("cancel_visitor");
		CancelAccountPrepareActivity a = Robolectric.buildActivity(CancelAccountPrepareActivity.class).setup().get();
		// A visitor skips the face check and goes straight to CancelAccountActivity.
		a.gotoCancelVistor();
		Intent next = MainActivityTest.started(CancelAccountActivity.class);
		CancelAccountActivity cancel = Robolectric.buildActivity(CancelAccountActivity.class, next).setup().get();
		assertTrue(MainActivityTest.served(cancel.findViewById(R.id.wv_detail)).contains("销户用户：cancel_visitor"));
		cancel.gotoLogin();
		// The cancel page's login returns to the user settings screen.
		assertEquals("com.teltefen.zhelitou.reader.UserinfoActivity", MainActivityTest.started(LoginActivity.class).getStringExtra("return_activity_class"));
	}
}
