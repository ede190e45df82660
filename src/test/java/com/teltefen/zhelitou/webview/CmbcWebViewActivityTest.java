/*
 * Tests CmbcWebViewActivity, opened from the settings screen with the bank's gateway URL that
 * TestBackend serves. get fetches pages over HTTP as the WebView would, and completeAtTheBank
 * follows the bank page's completion link to the app's callback page, which marks the user bound.
 * The test then checks that blocked URLs are swapped for the invalid asset and that back goes
 * through history. Last, it calls the JS bridge callbacks, whose next screen depends on flags
 * saved in UserInfoMgr, so each flag is set before the call that reads it.
 */
package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.reader.MainActivityTest.bridge;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.AmounttoActivityTest;
import com.teltefen.zhelitou.reader.BindBankSuccessActivity;
import com.teltefen.zhelitou.reader.SetSafeQuestionActivity;
import com.teltefen.zhelitou.reader.UserinfoActivity;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** CMBC pages: the bank's URL from kingdom.kifp.get_cmbc_create_account, the blocked pages, the callbacks. */
@RunWith(AppTestRunner.class)
public class CmbcWebViewActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** A page of the stand-in fetched as the WebView would (the bank's own pages and its redirects). */
	static String get(String url) throws Exception {
		// A plain URL fetch against TestBackend's local server; the stream is closed once its
		// bytes are read.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The bank's page is completed: the WebView follows its "完成" link back to the app's callback page. */
	public static String completeAtTheBank(String bankUrl) throws Exception {
		String bank = get(bankUrl);
		// (?s) lets .* span newlines, so the whole page reduces to the href of the completion
		// anchor; &amp; is unescaped because hrefs are HTML-escaped.
		return get(bank.replaceAll("(?s).*<a href=\"([^\"]*)\">完成</a>.*", "$1").replace("&amp;", "&"));
	}

	@Test
	public void signAtTheBankFromTheSettingsThenTheNextStep() throws Exception {
		Store.User u = AmounttoActivityTest.cardUser("money_cmbc", "13914000091", "9001");
		UserinfoActivity settings = Robolectric.buildActivity(UserinfoActivity.class).setup().get();
		settings.toCmcYzdBind();
		Intent start = started(CmbcWebViewActivity.class);
		assertEquals("民生市场通绑卡", start.getStringExtra("title"));
		String url = start.getStringExtra("url");
		// The URL must be the backend's gateway with a word context, a numeric secuNo and
		// transCode OPEN; the dot before "do" is escaped to match literally.
		assertTrue(url, url.matches(TestBackend.get().baseUrl() + "/cmbc/gateway\\.do\\?context=\\w+&secuNo=\\d+&transCode=OPEN"));

		CmbcWebViewActivity a = Robolectric.buildActivity(CmbcWebViewActivity.class, start).setup().get();
		WebView web = a.findViewById(R.id.wv_content);
		// onCreate loads the given URL unchanged.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertTrue(get(url).contains("开户绑卡：张三，卡号尾号1234"));
		assertTrue(completeAtTheBank(url).contains("绑卡成功"));
		// Completing at the bank is what flips the user's flag on the backend.
		assertEquals("1", u.cmbcBinded);

		// pages the code blocks are replaced by the asset
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://www.exchange.example/login", null);
		// onPageStarted on a blocked URL loads the local invalid.html asset in its place.
		assertEquals("file:///android_asset/invalid.html", shadowOf(web).getLastLoadedUrl());
		// Two history entries give back something to go to.
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).pushEntryToHistory("file:///android_asset/invalid.html");
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back with history calls goBack once instead of leaving the screen.
		assertEquals(1, shadowOf(web).getGoBackInvocations());

		CmbcWebViewActivity b = bridge(web);
		// Result "0" returns the custid and sends the user back to settings.
		assertEquals(u.custid, b.cmbcBindCallback("0"));
		started(UserinfoActivity.class);
		// No safe question yet: a successful bind goes to setting one, flagged as the next step.
		UserInfoMgr.getInstance(app).saveHasSafeQuestion("0");
		b.cmbcBindCallback("1");
		assertTrue(started(SetSafeQuestionActivity.class).getBooleanExtra("isNext", false));
		// With the safe question, risk test and trade flag all "1", the same call goes to
		// BindBankSuccessActivity instead.
		UserInfoMgr.getInstance(app).saveHasSafeQuestion("1");
		UserInfoMgr.getInstance(app).saveRisktest("1");
		UserInfoMgr.getInstance(app).saveTradflag("1");
		b.cmbcBindCallback("1");
		started(BindBankSuccessActivity.class);
		b.onCmbcCancelSuccess("0");
		started(UserinfoActivity.class);
	}
}
