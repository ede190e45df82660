package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.reader.HeadSetActivityTest.image;
import static com.teltefen.zhelitou.reader.ImagePicActivityTest.fromAlbum;
import static com.teltefen.zhelitou.reader.ImagePicActivityTest.fromCamera;
import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.reader.MainActivityTest;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Org account opening: uploads by type (licence OCR, ID OCR, plain file) pushed back to the page, then the face check. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrgOpenApplyActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** A photo of a document: the text the stand-in's OCR reads follows the image data. */
	private File document(String name, String text) throws Exception {
		// image() writes a 300x200 picture first; reopening the file in append mode puts the text
		// after the image data, so the picture still decodes.
		File f = image(new File(app.getCacheDir(), name), 300, 200, false);
		try (FileOutputStream out = new FileOutputStream(f, true)) {
			out.write(("\n" + text + "\n").getBytes(StandardCharsets.UTF_8));
		}
		return f;
	}

	/**
	 * Like Runnable but allowed to throw, so pick steps that write files can be passed as lambdas.
	 */
	interface Pick {
		void run() throws Exception;
	}

	/** Uploads a file of that type (the user picks it) and returns the page callback the screen then loads, JS string escapes read back. */
	private static String upload(OrgOpenApplyActivity org, String type, Pick pick, String function) throws Exception {
		WebView web = org.findViewById(R.id.wv_detail);
		// The last URL before the upload is kept so the wait only succeeds on a new callback, not
		// an older one for the same function; it must not be null, since equals is called on it.
		String before = shadowOf(web).getLastLoadedUrl();
		org.uploadFile(type);
		pick.run();
		String[] url = {null};
		// The one-element array lets the lambda store the URL it saw, for use after the wait
		// returns.
		assertTrue(function, Screen.waitFor(() -> !before.equals(url[0] = shadowOf(web).getLastLoadedUrl()) && url[0].startsWith("javascript:" + function + "(")));
		Matcher m = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(url[0]);
		StringBuffer sb = new StringBuffer();
		while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
		return m.appendTail(sb).toString();
	}

	@Test
	public void uploadsByTypeReachThePageThenTheFaceCheck() throws Exception {
		Store.User u = MainActivityTest.user("org_open", "13916000091");
		u.userType = "1";
		logIn(u.name);
		// as the settings hub's toInstitutionalOpenAccount starts it
		OrgOpenApplyActivity org = Robolectric.buildActivity(OrgOpenApplyActivity.class).setup().get();
		WebView web = org.findViewById(R.id.wv_detail);
		String page = served(web);
		assertTrue(page, page.contains("机构开户") && page.contains("当前用户：org_open") && page.contains("custid = " + u.custid));

		String licence = upload(org, "lience", () -> fromAlbum(org, document("licence.jpg", "companyName=杭州示例科技有限公司\ncreditCode=91330100MA2B0000X1\nlegalPerson=孙八")),
				"nativeLienceOcrSuccess");
		// The licence callback carries the three recognised fields in order and ends with '1'.
		assertTrue(licence, licence.contains("'杭州示例科技有限公司', '91330100MA2B0000X1', '孙八'") && licence.endsWith("'1')"));

		String front = upload(org, "idCard_front", () -> fromAlbum(org, document("front.jpg", "idname=孙八\nidnumber=330102198001011234")), "nativeIdCardOcrSuccess");
		assertTrue(front, front.contains("'1', '330102198001011234', '孙八'") && front.endsWith("'男', 'front')"));

		// A camera shot with no text still yields an ID callback, checked only by its 'back'
		// ending.
		assertTrue(upload(org, "idCard_back", () -> fromCamera(org), "nativeIdCardOcrSuccess").endsWith("'back')"));

		// Plain file types get nativeUploadSuccess with a single path, which must be a key among
		// the backend's stored files.
		Matcher file = Pattern.compile("javascript:nativeUploadSuccess\\('(/\\w+)'\\)")
				.matcher(upload(org, "authorization", () -> fromAlbum(org, image(new File(app.getCacheDir(), "letter.jpg"), 300, 400, false)), "nativeUploadSuccess"));
		assertTrue(file.matches() && TestBackend.get().store.files.containsKey(file.group(1)));
		assertEquals(3, u.orgApply.size());
		org.refresh(); // the page's own reload lists what the stand-in now holds
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The reloaded page lists a stored path for the ID card's back side.
		assertTrue(served(web).contains("身份证反面：/"));

		// a licence photo the OCR can't read: its message is shown, nothing reaches the page
		String before = shadowOf(web).getLastLoadedUrl();
		org.uploadFile("lience");
		fromAlbum(org, image(new File(app.getCacheDir(), "blurred.jpg"), 300, 200, false));
		// The recognition failure message shows in a dialog that is closed with its OK button; the
		// page's last URL must still equal the one saved before.
		Screen.dialog("未能识别营业执照，请重新拍摄").findViewById(R.id.bt_OK).performClick();
		assertEquals(before, shadowOf(web).getLastLoadedUrl());

		// the face check for the application; its success closes the screen
		org.gotoFaceIdenty("A1001", "孙八", "330102198001011234");
		ShadowActivity.IntentForResult face = shadowOf(org).getNextStartedActivityForResult();
		assertEquals(FacePrepareActivity.class.getName(), face.intent.getComponent().getClassName());
		// The face check must be started for a result with request code 1000, and its four extras
		// are joined with "|" so they are compared in one assertion.
		assertEquals(1000, face.requestCode);
		assertEquals("orgopen|A1001|孙八|330102198001011234", face.intent.getStringExtra("type") + "|" + face.intent.getStringExtra("applyid") + "|"
				+ face.intent.getStringExtra("chinesename") + "|" + face.intent.getStringExtra("certificateno"));
		// An OK result with no data is enough for the screen to finish.
		shadowOf(org).receiveResult(face.intent, Activity.RESULT_OK, null);
		assertTrue(org.isFinishing());
	}
}
