/*
 * Drives ChangeBankCardApplyActivity's material upload end to end under Robolectric. Each test
 * calls the page bridge's uploadFile, clicks a row of the popup chooser, and answers the picker or
 * camera Intent that row started with a file. It then reads the path the activity handed the
 * WebView through javascript:nativeUploadSuccess and looks that path up in TestBackend's file
 * store. jpeg builds noise images that compress badly, so their size can be pushed past the 1 MB
 * line, and shoot plays the camera app by writing bytes where EXTRA_OUTPUT points. The second test
 * also checks that an oversized file that is no image is refused with a toast and adds nothing to
 * the store.
 */
package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.reader.MainActivityTest.bridge;
import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.reader.AmounttoActivityTest;
import com.teltefen.zhelitou.reader.UserinfoActivity;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

/** Material upload for a card change: the chooser, album or camera, compress over 1 MB, refuse over 5 MB, upload, the page gets the file's URL. */
@RunWith(AppTestRunner.class)
public class ChangeBankCardApplyActivityTest {
	/**
	 * Robolectric's application for the running test, used for permission grants and for the files
	 * directory.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** A JPEG photo of w×h noise at the best quality (written on the JVM). */
	static byte[] jpeg(int w, int h) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		// Seeding with the width makes the pixels repeatable for a given size, so assertions on
		// byte length are stable from run to run.
		Random r = new Random(w);
		for (int y = 0; y < h; y++) {
			// The bound 0x1000000 gives any 24-bit RGB value, so neighbouring pixels share nothing
			// and JPEG can hardly shrink them; a 900×700 image at quality 1 stays above 1 MB, as
			// the camera test asserts.
			for (int x = 0; x < w; x++) img.setRGB(x, y, r.nextInt(0x1000000));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Takes the first JPEG writer ImageIO knows; next() throws if none is registered.
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
		ImageWriteParam best = writer.getDefaultWriteParam();
		// Explicit mode is needed, or the writer ignores the quality set on the next line; quality
		// 1 gives the largest output.
		best.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		best.setCompressionQuality(1f);
		// Closing the ImageOutputStream flushes it into out, which must happen before toByteArray
		// reads the bytes.
		try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
			writer.setOutput(ios);
			writer.write(null, new IIOImage(img, null, null), best);
		}
		return out.toByteArray();
	}

	/** What the camera app does with EXTRA_OUTPUT: the photo into the app's cache file behind that URI. */
	static void shoot(Intent camera, byte[] photo) throws Exception {
		// The activity chose this Uri when it built the capture Intent; only its last path segment
		// is used, as the file's name directly under the external cache dir.
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), out.getLastPathSegment()).toPath(), photo);
	}

	/** The page's uploadFile, then the chooser's row; the Activity the row starts for its result. */
	static Intent choose(ChangeBankCardApplyActivity a, String row) {
		((ChangeBankCardApplyActivity) bridge(a.findViewById(R.id.wv_detail))).uploadFile();
		// uploadFile's chooser is posted to the main looper; idling runs it, so the popup exists
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Expects the popup's content to be a ViewGroup whose children are TextView rows.
		ViewGroup rows = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Each row whose label equals row is clicked; if none matches nothing is started and
			// choose returns null.
			if (row.equals(((TextView) rows.getChildAt(i)).getText().toString())) rows.getChildAt(i).performClick();
		}
		ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		return next == null ? null : next.intent;
	}

	/** The file the stand-in got, from the javascript:nativeUploadSuccess('…') the page was given. */
	static byte[] uploaded(WebView web) {
		// Fails the test unless, within Screen.waitFor's wait, the page got the success callback
		// with a path beginning with "/".
		assertTrue(Screen.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:nativeUploadSuccess('/")));
		// Keeps only the quoted argument: javascript:nativeUploadSuccess('/u/1.jpg') becomes
		// /u/1.jpg, the key of the uploaded bytes.
		String path = shadowOf(web).getLastLoadedUrl().replaceAll("javascript:nativeUploadSuccess\\('(.*)'\\)", "$1");
		return ((Map<String, byte[]>) TestBackend.get().store.files).get(path);
	}

	@Test
	public void anAlbumPhotoIsUploadedAndItsUrlHandedToThePage() throws Exception {
		// cardUser supplies a logged-in user with a card; its custid must appear in the served
		// page.
		Store.User u = AmounttoActivityTest.cardUser("money_apply", "13914000111", "1002");
		UserinfoActivity settings = Robolectric.buildActivity(UserinfoActivity.class).setup().get();
		// Going through the settings screen proves it starts this activity; started then returns
		// that very Intent, so the screen is built with its extras.
		settings.toChangeCardApply();
		ChangeBankCardApplyActivity a = Robolectric.buildActivity(ChangeBankCardApplyActivity.class, started(ChangeBankCardApplyActivity.class)).setup().get();
		WebView web = a.findViewById(R.id.wv_detail);
		String page = served(web);
		assertTrue(page, page.contains("<h1>提交材料申请</h1>") && page.contains("custid = " + u.custid) && page.contains("张三：请上传"));

		// Granted before the click, so the row starts the picker and choose gets an Intent back.
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		Intent pick = choose(a, "从相册选择");
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		File photo = new File(app.getFilesDir(), "album.jpg");
		byte[] small = jpeg(300, 200);
		Files.write(photo.toPath(), small);
		// The picker's result Uri points at a 300×200 photo under 1 MB, which must reach the
		// backend byte for byte.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertArrayEquals(small, uploaded(web));
	}

	@Test
	public void aCameraPhotoOver1MbIsCompressedAndOneOver5MbRefused() throws Exception {
		AmounttoActivityTest.cardUser("money_apply_cam", "13914000112", "1002");
		ChangeBankCardApplyActivity a = Robolectric.buildActivity(ChangeBankCardApplyActivity.class).setup().get();
		WebView web = a.findViewById(R.id.wv_detail);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		Intent camera = choose(a, "拍照");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		byte[] big = jpeg(900, 700);
		// Guards the test's premise: without a photo over 1 MB the compression path would not run.
		assertTrue(big.length > 1024 * 1024);
		shoot(camera, big);
		// No data Intent: a camera result is read from the EXTRA_OUTPUT file, not from the result.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		byte[] sent = uploaded(web);
		// Smaller than the shot and opening with the JPEG start marker FF D8, so it was re-encoded
		// rather than cut.
		assertTrue(sent.length + " of " + big.length, sent.length < big.length && sent[0] == (byte) 0xff && sent[1] == (byte) 0xd8); // a JPEG again, at quality 80

		// Counted before the refused upload, so the last assertion can prove nothing was stored.
		int files = TestBackend.get().store.files.size();
		camera = choose(a, "拍照");
		// 6 MB of random bytes, above the 5 MB limit and no decodable image.
		byte[] huge = new byte[6 * 1024 * 1024];
		new Random(6).nextBytes(huge);
		ShadowBitmapFactory.setAllowInvalidImageData(false); // no image, so nothing shrinks it below 5 MB
		shoot(camera, huge);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("文件大小不能超过5M，请重新上传", ShadowToast.getTextOfLatestToast());
		assertEquals(files, TestBackend.get().store.files.size());
	}
}
