/*
 * Opens the institution bank-binding page for a user of type "1" with bank code and id extras,
 * checks the served page, then runs the native bridge checks shared with
 * OrgBindCapitalAcivityTest. js() calls a bridge method by name through reflection and then idles
 * the main looper. titleHelpLoginAndSettings() drives the title, help button, login and settings
 * calls on a screen whose page sits in R.id.webView.
 */
package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.reader.MainActivityTest.bridge;
import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.LoginActivity;
import com.teltefen.zhelitou.reader.MainActivityTest;
import com.teltefen.zhelitou.reader.UserinfoActivity;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Institutional binding: the bank form (from SelectBankActivity with userType "1"). */
@RunWith(AppTestRunner.class)
public class OrgBindBankAcivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Calls a bridge method by its name, as the page's JavaScript does. */
	static void js(WebView web, String method, String... args) throws Exception {
		// This bridge is MainActivityTest's, not the one in MsgDetailActivityTest.
		Object b = bridge(web);
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		// The method is looked up with one String parameter per argument, so only bridge methods
		// taking exactly that many strings can be called; a wrong name or count throws
		// NoSuchMethodException. The cast to Object[] passes args as the argument list, not as a
		// single argument.
		b.getClass().getMethod(method, types).invoke(b, (Object[]) args);
		// Bridge methods may post their work to the main thread; idling runs it before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The native part of the bridge both org screens share. */
	static void titleHelpLoginAndSettings(Activity a) throws Exception {
		WebView web = a.findViewById(R.id.webView);
		js(web, "setNativeTitle", "杭州银行");
		assertEquals("杭州银行", ((TextView) a.findViewById(R.id.head_title)).getText().toString());
		// The header's help button hands over to the page by loading its openBankhelp script.
		a.findViewById(R.id.head_massage).performClick();
		assertEquals("javascript:openBankhelp()", shadowOf(web).getLastLoadedUrl());
		js(web, "gotoLogin");
		// gotoLogin starts login without a return_activity_class extra.
		assertNull(started(LoginActivity.class).getStringExtra("return_activity_class"));
		js(web, "gotoUserinfo");
		started(UserinfoActivity.class);
	}

	@Test
	public void theBankFormForTheInstitution() throws Exception {
		Store.User u = TestBackend.get().addUser("bind_org", "13914000081", "pass1234");
		// userType "1" is set before logging in, so the session is an institution's.
		u.userType = "1";
		MainActivityTest.logIn(u.name);
		Activity a = Robolectric.buildActivity(OrgBindBankAcivity.class, new Intent(app, OrgBindBankAcivity.class)
				.putExtra("bankcode", "9002").putExtra("bankid", "423")).setup().get();
		String page = served(a.findViewById(R.id.webView));
		assertTrue(page, page.contains("<h1>机构绑定银行卡</h1>") && page.contains("<p>杭州银行</p>") && page.contains("bankid = 423")
				&& page.contains("custid = " + u.custid));
		titleHelpLoginAndSettings(a);
	}
}
