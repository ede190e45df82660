/*
 * Tests the report upload screen. Its WebView page calls uploadFile through the androidClient
 * bridge, and the test answers the chooser with an album file. Files over the size limit, or of a
 * type other than JPG or PNG, only produce a toast and leave the page untouched. An accepted image
 * is uploaded, and the page is told through a javascript:nativeUploadSuccess call. uploaded waits
 * for that call and is also used by UploadFinancialActivityTest.
 */
package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.reader.HeadSetActivityTest.image;
import static com.teltefen.zhelitou.reader.ImagePicActivityTest.fromAlbum;
import static com.teltefen.zhelitou.reader.ImagePicActivityTest.junk;
import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.reader.MainActivityTest;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The financial report upload page: the chooser, the size and type refusals, the upload handed to the page. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadEntReportActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Waits for the page's next nativeUploadSuccess call after {@code before} and returns the stand-in's file it names (then the name). */
	static String[] uploaded(WebView web, String before) {
		// Group 1 is the stored path, a slash then word characters; group 2 is the optional quoted
		// name, null for a one-argument call. For example, nativeUploadSuccess('/f1',
		// 'upload_photo.jpg') gives /f1 and upload_photo.jpg.
		Pattern call = Pattern.compile("javascript:nativeUploadSuccess\\('(/\\w+)'(?:, ?'([^']*)')?\\)");
		Matcher[] m = {null};
		// The URL must differ from before, so an earlier call does not count, and it must match
		// the whole pattern.
		assertTrue(Screen.waitFor(() -> !before.equals(shadowOf(web).getLastLoadedUrl())
				&& (m[0] = call.matcher(shadowOf(web).getLastLoadedUrl())).matches()));
		// The path must name a file the backend actually stored.
		assertTrue(TestBackend.get().store.files.containsKey(m[0].group(1)));
		return new String[]{m[0].group(1), m[0].group(2)};
	}

	@Test
	public void reportFromTheAlbumReachesThePage() throws Exception {
		Store.User u = MainActivityTest.user("upload_report", "13916000051");
		logIn(u.name);
		UploadEntReportActivity report = Robolectric.buildActivity(UploadEntReportActivity.class).setup().get();
		WebView web = report.findViewById(R.id.wv_detail);
		String page = served(web);
		assertTrue(page, page.contains("上传财务报表") && page.contains("custid = " + u.custid) && page.contains("当前用户：" + u.name));
		// The activity itself is the bridge object the page calls.
		assertSame(report, shadowOf(web).getJavascriptInterface("androidClient"));

		// Kept to prove that the refused files below load nothing into the page.
		String before = shadowOf(web).getLastLoadedUrl();
		report.uploadFile();
		// A 6 MB JPG is refused for its size.
		fromAlbum(report, junk("report.jpg", 6 * 1024 * 1024));
		assertEquals("图片太大啦，请重新上传", ShadowToast.getTextOfLatestToast());
		report.uploadFile();
		// A 2 KB GIF passes the size check but is refused for its type.
		fromAlbum(report, junk("report.gif", 2048));
		assertEquals("图片格式仅限JPG、PNG，请重新上传", ShadowToast.getTextOfLatestToast());
		assertEquals(before, shadowOf(web).getLastLoadedUrl());

		report.uploadFile();
		// A 300 by 400 PNG is accepted; the page is told upload_photo.jpg, not the picked file's
		// name.
		fromAlbum(report, image(new File(app.getCacheDir(), "report.png"), 300, 400, false));
		assertEquals("upload_photo.jpg", uploaded(web, before)[1]);
	}
}
