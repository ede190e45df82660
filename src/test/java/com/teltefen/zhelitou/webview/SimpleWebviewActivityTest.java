/*
 * Tests SimpleWebviewActivity, which shows the url from its Intent under the given title. simple
 * builds it from those two extras and is package-visible. The first test opens the inviter page
 * with custid and tk in the address. It checks that the served page shows the user's ids and an
 * unset inviter. The second reads the download link from a served page and passes it to the
 * download method. It then expects a package-archive install Intent and a cache file equal to the
 * backend's bytes.
 */
package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvavio.util.TokenUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.reader.MainActivityTest;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Fill in an inviter and the other simple pages (custid, customerno, tk appended); an APK link downloads and installs. */
@RunWith(AppTestRunner.class)
public class SimpleWebviewActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	static SimpleWebviewActivity simple(String url, String title) {
		Application app = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(SimpleWebviewActivity.class, new Intent(app, SimpleWebviewActivity.class).putExtra("url", url).putExtra("title", title)).setup().get();
	}

	@Test
	public void fillInvitorPageWithTheUsersIds() throws Exception {
		Store.User u = MainActivityTest.user("simple_invitor", "13916000081");
		TestBackend.get().store.openAccount(u, "钱七", "330102199001011238", "1001", "6222000000000005");
		logIn(u.name);
		// Read after logIn, so it is the token the backend issued to this user.
		String tk = TokenUtil.getKOAuthAccessToken(app);
		// as the settings hub's toFillInvitor starts it
		SimpleWebviewActivity invitor = simple(SdkUtil.WAP_ROOT + "fillInvitor.do?custid=" + u.custid + "&tk=" + tk, "补填推荐人");
		assertEquals("补填推荐人", ((TextView) invitor.findViewById(R.id.tv_top_title)).getText().toString());
		String page = served((WebView) invitor.findViewById(R.id.wv_detail));
		// customerno is not in the address built here, yet the page must show it.
		assertTrue(page, page.contains("补填推荐人") && page.contains("当前用户：simple_invitor") && page.contains("custid = " + u.custid)
				&& page.contains("customerno = " + u.customerno) && page.contains("推荐人：未填写"));
	}

	@Test
	public void apkLinkDownloadsAndInstalls() throws Exception {
		TestBackend.get().addUser("simple_apk", "13916000082", "pass1234");
		logIn("simple_apk");
		SimpleWebviewActivity download = simple(SdkUtil.WAP_ROOT + "zjexAppDownload.do", "");
		// Takes the first href in the served page; the next line fails if there is none.
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(served((WebView) download.findViewById(R.id.wv_detail)));
		assertTrue(link.find());
		download.donwloadZjexApp(link.group(1));
		// The file is expected in the app cache directory under this fixed name.
		File apk = new File(app.getCacheDir(), "zjex_unite_android.apk");
		// The install Intent appears only after the download, so the test waits for it.
		assertTrue(Screen.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded bytes must equal the backend's stored file byte for byte.
		assertArrayEquals(TestBackend.get().store.files.get("/apk/zjex_unite_android.apk"), Files.readAllBytes(apk.toPath()));
	}
}
