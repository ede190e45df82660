/*
 * Tests the identity screen. Its ID-card scan runs against an OCR licence check that is refused:
 * the page hides its scan entry, and the camera result ends in a failure tip with no loading
 * dialog left showing. The bank bridges pass the ID number and bank code on to the bank selection
 * and bind screens, or lead to the recommend tab and to login.
 */
package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.webview.FacePrepareActivityTest.showing;
import static com.teltefen.zhelitou.webview.FacePrepareActivityTest.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.util.FileUtil;
import com.teltefen.library.view.LoadingDialog;
import com.teltefen.zhelitou.AppTest;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.LoginActivity;
import com.teltefen.zhelitou.reader.MainActivity;
import com.teltefen.zhelitou.reader.MainActivityTest;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The identity page (UserinfoActivity.toPersonBindCard starts it): the ID card scan meets the refused Baidu OCR licence. */
public class BindIdentityActivityTest extends AppTest {

	@Test
	public void scanCertificatenoMeetsTheRefusedOcrLicence() throws Exception {
		TestBackend.get().addUser("ocr_scan", "13900008401", "pass1234");
		MainActivityTest.logIn("ocr_scan");
		// Only create() runs, so the page is read before the OCR init loads hideCamera over it.
		ActivityController<BindIdentityActivity> controller = Robolectric.buildActivity(BindIdentityActivity.class).create();
		BindIdentityActivity screen = controller.get();
		WebView web = screen.findViewById(R.id.webView);
		String page = MainActivityTest.served(web);
		assertTrue(page, page.contains("实名认证") && page.contains("扫描身份证") && page.contains("当前用户：ocr_scan"));
		// the OCR token init is a licence check: refused, the page hides its scan entry
		controller.start().resume().visible();
		// Runs the OCR init's posted answer.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:hideCamera()", shadowOf(web).getLastLoadedUrl());

		screen.scanCertificateno(); // what the page's JS calls
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
		assertEquals("IDCardFront", camera.intent.getStringExtra("contentType"));
		CameraActivity shot = Robolectric.buildActivity(CameraActivity.class, camera.intent).create().get();
		// In this setup the camera finishes at once with RESULT_OK and a non-empty saved photo, so
		// the recognition step has a file to read.
		assertEquals(Activity.RESULT_OK, shadowOf(shot).getResultCode());
		assertTrue(FileUtil.getSaveFile(app).length() > 0);

		// After the result comes back, no further JavaScript URL is loaded; the last one is still
		// hideCamera.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, shadowOf(shot).getResultIntent());
		tip("身份证号码识别失败");
		assertTrue(!showing(LoadingDialog.class));
		assertEquals("javascript:hideCamera()", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void bankBridgesOpenTheBankSteps() {
		TestBackend.get().addUser("bind_bridges", "13914000051", "pass1234");
		MainActivityTest.logIn("bind_bridges");
		BindIdentityActivity b = MainActivityTest.bridge(Robolectric.buildActivity(BindIdentityActivity.class).setup().get().findViewById(R.id.webView));
		b.gotoSelectBank("330102199001011234");
		assertEquals("330102199001011234", MainActivityTest.started(SelectBankActivity.class).getStringExtra("certificateno"));
		// The ID number and bank code given to gotoBindBank become the bind screen's extras.
		b.gotoBindBank("330102199001011234", "9003");
		Intent bind = MainActivityTest.started(BindBankAcivity.class);
		assertEquals("9003", bind.getStringExtra("bankcode"));
		assertEquals("330102199001011234", bind.getStringExtra("certificateno"));
		b.gotoRecommend();
		assertEquals("recommend", MainActivityTest.started(MainActivity.class).getStringExtra("page"));
		b.gotoLogin();
		// gotoLogin returns to this identity screen.
		assertEquals(BindIdentityActivity.class.getName(), MainActivityTest.started(LoginActivity.class).getStringExtra("return_activity_class"));
	}
}
