/*
 * Tests HelpActivity's FAQ channels, QaWebviewActivity and CustomWebViewActivity. The FAQ serves
 * channel A without a login; choosing channel B while logged out sends the user to login with this
 * screen and its channel as return extras, and a logged-in start with channel C checks that
 * channel's button and serves its page. The Q&A page sets its title from JS and opens the lottery,
 * and the custom page copies text to the clipboard through its bridge.
 */
package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static com.teltefen.zhelitou.webview.MsgDetailActivityTest.bridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalvavio.util.CommonUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.LoginActivity;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The FAQ's channels, the Q&A page and the copying page. */
@RunWith(AppTestRunner.class)
public class HelpActivityTest {

	/**
	 * The channel extra may be null, as the first test passes it.
	 */
	static HelpActivity help(String channel) {
		return Robolectric.buildActivity(HelpActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class).putExtra("channel", channel)).setup().get();
	}

	@Test
	public void channelAForAllAndBOrCAfterLogin() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Logged out, so a channel that needs login must send the user there.
		CommonUtil.doLogout(app);
		HelpActivity screen = help(null);
		// No channel extra means channel A.
		assertTrue(served(screen.findViewById(R.id.news_webview)).contains("channel = A"));
		// Tapping channel B while logged out starts login and finishes the FAQ screen.
		screen.findViewById(R.id.help_check_1).performClick();
		Intent login = started(LoginActivity.class);
		assertTrue(screen.isFinishing());
		assertEquals(HelpActivity.class.getName(), login.getStringExtra("return_activity_class"));
		// The return extras carry the chosen channel, so login can reopen the FAQ on it.
		assertEquals("B", login.getBundleExtra("return_activity_extra").getString("channel"));

		// after login the return opens that channel
		TestBackend.get().addUser("help_user", "13930000016", "pass1234");
		logIn("help_user");
		screen = help("C");
		// Channel C is shown by checking the second channel button.
		assertTrue(((RadioButton) screen.findViewById(R.id.help_check_2)).isChecked());
		String page = served(screen.findViewById(R.id.news_webview));
		assertTrue(page, page.contains("channel = C") && page.contains("账户问题"));
	}

	@Test
	public void qaPageTitleAndLottery() throws Exception {
		QaWebviewActivity qa = Robolectric.buildActivity(QaWebviewActivity.class, new Intent(RuntimeEnvironment.getApplication(), QaWebviewActivity.class)
				.putExtra("url", SdkUtil.WAP_ROOT + "qa.do?qaid=3&custid=100")).setup().get();
		assertTrue(served(qa.findViewById(R.id.wv_detail)).contains("qaid = 3"));
		QaWebviewActivity client = (QaWebviewActivity) bridge(qa.findViewById(R.id.wv_detail));
		client.setNativeTitle("问卷调查");
		// The title change is posted; idling applies it before the view is read.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("问卷调查", ((TextView) qa.findViewById(R.id.tv_top_title)).getText().toString());
		// A relative path is prefixed with WAP_ROOT; the Q&A screen finishes after starting the
		// lottery.
		client.androidGoLottery("lotteryqa.do");
		assertEquals(SdkUtil.WAP_ROOT + "lotteryqa.do", started(LotteryActivity.class).getStringExtra("url"));
		assertTrue(qa.isFinishing());
	}

	@Test
	public void customPageCopiesToTheClipboard() {
		Application app = RuntimeEnvironment.getApplication();
		CustomWebViewActivity screen = Robolectric.buildActivity(CustomWebViewActivity.class, new Intent(app, CustomWebViewActivity.class)
				.putExtra("title", "银行卡提示").putExtra("url", SdkUtil.WAP_ROOT + "bank_tips.do?b=1")).setup().get();
		CustomWebViewActivity client = (CustomWebViewActivity) bridge(screen.findViewById(R.id.wv_content));
		// Empty text is refused with a toast and nothing is copied.
		client.docopy("");
		assertEquals("复制内容为空", ShadowToast.getTextOfLatestToast());
		client.docopy("6222000000000001");
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		// The copied text lands in the first item of the primary clip.
		assertEquals("6222000000000001", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
	}
}
