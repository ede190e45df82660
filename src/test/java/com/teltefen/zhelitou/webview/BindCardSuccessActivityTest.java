/*
 * Tests the bind-card result screen. The helper builds it with a channel, a capital account and an
 * upload flag. The served page, the hidden back button, the guide and upload bridges, and the
 * doNext choice are all checked. doNext depends on the safe-question, risk-test and trade flags
 * saved before the screen opened.
 */
package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.reader.MainActivityTest.bridge;
import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static com.teltefen.zhelitou.reader.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.BankProtocolActivity;
import com.teltefen.zhelitou.reader.ImagePicActivity;
import com.teltefen.zhelitou.reader.MainActivity;
import com.teltefen.zhelitou.reader.MainActivityTest;
import com.teltefen.zhelitou.reader.UserinfoActivity;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The bind-card result page (FastPayActivity and ThirdStoreAcivity open it): its page, the ICBC guide, the upload, the next step by the saved flags. */
@RunWith(AppTestRunner.class)
public class BindCardSuccessActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * setup runs the whole lifecycle, so any flags saved before this call are the ones the screen
	 * reads.
	 */
	BindCardSuccessActivity open(String uploadFile) {
		Intent i = new Intent(app, BindCardSuccessActivity.class).putExtra("channelcode", "1002").putExtra("capitalaccount", "8100123")
				.putExtra("isNeedUploadFile", uploadFile);
		return Robolectric.buildActivity(BindCardSuccessActivity.class, i).setup().get();
	}

	@Test
	public void theResultPageItsGuideUploadAndNextStep() throws Exception {
		TestBackend.get().addUser("bind_success", "13914000121", "pass1234");
		MainActivityTest.logIn("bind_success");
		BindCardSuccessActivity a = open("1");
		String page = served(a.findViewById(R.id.wv_detail));
		assertTrue(page, page.contains("中国工商银行 资金账号 8100123") && page.contains("isNeedUploadFile = 1")
				&& page.contains("clientId = " + SdkUtil.CLIENTID) && page.contains("androidClient.doUpload"));
		assertEquals("绑定成功", text(a, R.id.head_title));
		// The back arrow is hidden, so leaving goes through the page or the Back key.
		assertEquals(View.GONE, a.findViewById(R.id.head_back).getVisibility());

		BindCardSuccessActivity b = bridge(a.findViewById(R.id.wv_detail));
		b.viewIcbcHelp();
		BankProtocolActivity guide = Robolectric.buildActivity(BankProtocolActivity.class, started(BankProtocolActivity.class)).setup().get();
		assertEquals("工商银行三方存管注册指引", text(guide, R.id.tv_top_title));
		b.doUpload();
		assertTrue(started(ImagePicActivity.class).getBooleanExtra("isNext", false));
		// doUpload starts ImagePicActivity in onboarding mode and finishes this screen.
		assertTrue(a.isFinishing());

		// the next step follows the flags saved when the screen opened
		UserInfoMgr.getInstance(app).saveHasSafeQuestion("1");
		UserInfoMgr.getInstance(app).saveRisktest("0");
		BindCardSuccessActivity c = open("0");
		// With "0", the upload flag is left off the page.
		assertTrue(!served(c.findViewById(R.id.wv_detail)).contains("isNeedUploadFile"));
		((BindCardSuccessActivity) bridge(c.findViewById(R.id.wv_detail))).doNext();
		assertTrue(started(SurveyActivity.class).getBooleanExtra("isNext", false));
		// With the risk test and the trade flag both done, doNext goes to the recommend tab.
		UserInfoMgr.getInstance(app).saveRisktest("1");
		UserInfoMgr.getInstance(app).saveTradflag("1");
		BindCardSuccessActivity d = open("0");
		((BindCardSuccessActivity) bridge(d.findViewById(R.id.wv_detail))).doNext();
		assertEquals("recommend", started(MainActivity.class).getStringExtra("page"));
		// The Back key opens UserinfoActivity.
		d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		started(UserinfoActivity.class);
	}
}
