/*
 * Tests the personal bank-binding screen. The helper builds the screen in stages so the served
 * page can be read before the OCR init replaces the last loaded URL. The bind form is then posted
 * over HTTP to the test backend, and the callback arguments in the result page are fed back into
 * the bridge methods in the order the page would call them. doNext's three flags choose the next
 * onboarding screen. Bank code 9001 leads to a separate bank web view, and the card scan ends in a
 * recognition-failure tip.
 */
package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.reader.MainActivityTest.bridge;
import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.jalvavio.util.TokenUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.LoginActivity;
import com.teltefen.zhelitou.reader.MainActivity;
import com.teltefen.zhelitou.reader.MainActivityTest;
import com.teltefen.zhelitou.reader.SetSafeQuestionActivity;
import com.teltefen.zhelitou.reader.UserinfoActivity;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The personal bind page: its bridges, the form the stand-in binds from, the next onboarding step, the card scan. */
@RunWith(AppTestRunner.class)
public class BindBankAcivityTest {
	/**
	 * The ID number is shared by the intent extras and the submitted form so the page and the bind
	 * result agree.
	 */
	static final String CERT = "330102199001011234";
	private final Application app = RuntimeEnvironment.getApplication();

	/** What the bind page's form sends: the stand-in's result page (plain parameters, as a form posts them). */
	static String submit(String bankcode, String account) throws Exception {
		// Built like a posted form: only the name is URL-encoded, and the token comes from the
		// current login, so logIn must run before this.
		String q = "tk=" + TokenUtil.getKOAuthAccessToken(RuntimeEnvironment.getApplication()) + "&bankcode=" + bankcode + "&certificateno=" + CERT
				+ "&chinesename=" + URLEncoder.encode("张三", "UTF-8") + "&bankaccount=" + account;
		// The backend records the bind on the user, which the test reads back through
		// u.bankaccount.
		try (InputStream in = new URL(SdkUtil.WAP_ROOT + "bank/bind_submit.do?" + q).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The arguments the result page hands to androidClient.name(...). */
	static String[] args(String page, String name) {
		// (?s) lets .* span lines, and the greedy leading .* picks the last call of that name;
		// splitting with -1 keeps trailing empties. For example, androidClient.doNext('1','','')
		// gives ["1","",""]. With no match, the whole page comes back as a single element.
		return page.replaceAll("(?s).*androidClient\\." + name + "\\('(.*?)'\\).*", "$1").split("','", -1);
	}

	/** The bind page as SelectBankActivity.gotoBindBank opens it; the page is read before the OCR init replaces it. */
	BindBankAcivity open(String bankcode) throws Exception {
		// Only create() runs here so the page can be checked before the later lifecycle steps
		// trigger the OCR init.
		ActivityController<BindBankAcivity> c = Robolectric.buildActivity(BindBankAcivity.class, new Intent(app, BindBankAcivity.class)
				.putExtra("certificateno", CERT).putExtra("bankcode", bankcode).putExtra("bankid", "102")).create();
		WebView web = c.get().findViewById(R.id.webView);
		String page = served(web);
		assertTrue(page, page.contains("<h1>绑定银行卡</h1>") && page.contains("bankid = 102") && page.contains("certificateno = " + CERT));
		c.start().resume().visible();
		// Runs the callbacks posted during start and resume, including the OCR init's answer.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:hideCamera()", shadowOf(web).getLastLoadedUrl()); // the OCR licence is refused
		return bridge(web);
	}

	@Test
	public void bindACardThenTheNextOnboardingStep() throws Exception {
		Store.User u = TestBackend.get().addUser("bind_card", "13914000071", "pass1234");
		MainActivityTest.logIn(u.name);
		BindBankAcivity b = open("1002");
		// The title is read only after the main looper idles, because the bridge call reaches the
		// view through it.
		b.setHeadTitle("中国工商银行");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("中国工商银行", ((TextView) b.findViewById(R.id.head_title)).getText().toString());
		// The header help button runs the page's own help function instead of opening a screen.
		b.findViewById(R.id.head_massage).performClick();
		assertEquals("javascript:openBankhelp()", shadowOf((WebView) b.findViewById(R.id.webView)).getLastLoadedUrl());

		String result = submit("1002", "6222020000001234");
		assertEquals("6222020000001234", u.bankaccount);
		b.saveCustomerno(args(result, "saveCustomerno")[0]);
		assertEquals(u.customerno, UserInfoMgr.getInstance(app).getCustNo());
		String[] done = args(result, "onBindSuccess");
		// onBindSuccess takes eight arguments; indices 4 to 6 are the flags later passed to
		// doNext, and index 7 is the bank URL.
		assertEquals(8, done.length);
		b.onBindSuccess(done[0], done[1], done[2], done[3], done[4], done[5], done[6], done[7]);
		assertEquals("0", UserInfoMgr.getInstance(app).hasSafeQuestion());
		// Traced through the calls: a fresh bind's flags lead to SetSafeQuestionActivity,
		// ("1","0","1") leads to SurveyActivity, ("1","1","0") to AuditActivity, and ("1","1","1")
		// to the recommend tab.
		b.doNext(done[4], done[5], done[6]);
		assertTrue(started(SetSafeQuestionActivity.class).getBooleanExtra("isNext", false));
		b.doNext("1", "0", "1");
		assertTrue(started(SurveyActivity.class).getBooleanExtra("isNext", false));
		b.doNext("1", "1", "0");
		assertTrue(started(AuditActivity.class).getBooleanExtra("isNext", false));
		b.doNext("1", "1", "1");
		assertEquals("recommend", started(MainActivity.class).getStringExtra("page"));
	}

	@Test
	public void cmbcGoesToTheBankAndTheScanMeetsTheRefusedOcr() throws Exception {
		Store.User u = TestBackend.get().addUser("bind_cmbc", "13914000072", "pass1234");
		MainActivityTest.logIn(u.name);
		// Bank code 9001 makes onBindSuccess open CmbcWebViewActivity instead of going to the next
		// step.
		BindBankAcivity b = open("9001");
		String[] done = args(submit("9001", "6226000000009001"), "onBindSuccess");
		b.onBindSuccess(done[0], done[1], done[2], done[3], done[4], done[5], done[6], done[7]);
		Intent bank = started(CmbcWebViewActivity.class);
		assertEquals("民生市场通绑卡", bank.getStringExtra("title"));
		// The eighth argument is the gateway URL the backend built, and it is handed on unchanged
		// as the url extra.
		assertTrue(done[7], done[7].startsWith(TestBackend.get().baseUrl() + "/cmbc/gateway.do?context=") && done[7].endsWith("&transCode=OPEN"));
		assertEquals(done[7], bank.getStringExtra("url"));
		assertEquals(u.customerno, UserInfoMgr.getInstance(app).getCustNo());

		// Granting the camera permission first lets scanBankaccount start the camera straight
		// away.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		b.scanBankaccount();
		ShadowActivity.IntentForResult camera = shadowOf(b).getNextStartedActivityForResult();
		assertEquals("bankCard", camera.intent.getStringExtra("contentType"));
		// Building CameraActivity produces its result intent; returned to the bind screen, the
		// refused OCR shows the recognition-failure tip.
		CameraActivity shot = Robolectric.buildActivity(CameraActivity.class, camera.intent).create().get();
		shadowOf(b).receiveResult(camera.intent, Activity.RESULT_OK, shadowOf(shot).getResultIntent());
		FacePrepareActivityTest.tip("银行卡号码识别失败");

		b.gotoFaceAuth();
		Intent face = started(FaceIdentityActivity.class);
		assertEquals(FaceIdentityActivity.FACE_TYPE_BIND_CHECK, face.getStringExtra("type"));
		assertTrue(face.getBooleanExtra("isNext", false));
		b.gotoUserinfo();
		started(UserinfoActivity.class);
		b.gotoRecommend();
		assertEquals("recommend", started(MainActivity.class).getStringExtra("page"));
		b.gotoLogin();
		// gotoLogin returns to BindIdentityActivity, not to the bind screen itself.
		assertEquals(BindIdentityActivity.class.getName(), started(LoginActivity.class).getStringExtra("return_activity_class"));
	}
}
