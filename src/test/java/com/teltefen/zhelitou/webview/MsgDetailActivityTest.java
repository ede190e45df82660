/*
 * Opens a message's detail page for a backend message and checks the calls its "androidClient"
 * bridge offers. PDF links go to the in-app reader and other links to an outside viewer. A scanned
 * mall address goes to the mall screen, and a banner action opens another message, or the login
 * screen after logout. bridge() is shared by the other webview tests to fetch the object a screen
 * registered with its WebView.
 */
package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.jalvavio.util.CommonUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.LoginActivity;
import com.teltefen.zhelitou.reader.PdfReaderActivity;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A message's detail page and its bridges. */
@RunWith(AppTestRunner.class)
public class MsgDetailActivityTest {

	/** The object a screen hands its page as "androidClient". */
	public static Object bridge(WebView webView) {
		// Robolectric's WebView shadow keeps the objects given to addJavascriptInterface by name,
		// so this returns whatever the screen registered as "androidClient", or null if it
		// registered none.
		return shadowOf(webView).getJavascriptInterface("androidClient");
	}

	@Test
	public void pageOfTheMessageAndItsBridges() throws Exception {
		Store.User u = TestBackend.get().addUser("msg_detail", "13930000002", "pass1234");
		// addMessage returns a map; its "id" is turned into a string because the screen takes the
		// id as a string extra.
		String id = String.valueOf(((Map<?, ?>) TestBackend.get().store.addMessage(u, "产品公告", "稳盈宝1号已成立")).get("id"));
		logIn(u.name);
		MsgDetailActivity screen = Robolectric.buildActivity(MsgDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MsgDetailActivity.class).putExtra("id", id)).setup().get();
		String page = served(screen.findViewById(R.id.wv_detail));
		assertTrue(page, page.contains("消息详情") && page.contains("稳盈宝1号已成立") && page.contains("custid = " + u.custid));

		MsgDetailActivity client = (MsgDetailActivity) bridge(screen.findViewById(R.id.wv_detail));
		// The ".pdf" ending sends the link to the PDF reader; the ".html" link below gets a plain
		// ACTION_VIEW intent carrying the same URL as its data.
		client.viewPageDetail("http://127.0.0.1/notice/1.pdf");
		assertEquals("http://127.0.0.1/notice/1.pdf", started(PdfReaderActivity.class).getStringExtra("url"));
		client.viewPageDetail("http://127.0.0.1/notice/1.html");
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/notice/1.html", view.getDataString());

		// a QR code the page read goes to ScanHelper: the stand-in routes a mall product to the mall
		client.processQRcodeResult(SdkUtil.WAP_ROOT + "mall/product_detail.do?id=501");
		assertEquals(SdkUtil.WAP_ROOT + "mall/product_detail.do?id=501", started(MallCommonWebviewActivity.class).getStringExtra("url"));

		// a banner on the page: another message by id; logged out it asks for login first
		client.androidBannerAction("-108", id, "消息");
		assertEquals(id, started(MsgDetailActivity.class).getStringExtra("id"));
		// Logging out clears the session, so the same banner call now leads to the login screen
		// instead of the message.
		CommonUtil.doLogout(RuntimeEnvironment.getApplication());
		client.androidBannerAction("-108", id, "消息");
		started(LoginActivity.class);
	}
}
