/*
 * Covers the avatar screen from the account tab. For the album or the camera, the test plays the
 * external app: it writes a JPEG where the started intent points and returns RESULT_OK. It then
 * does the same with the crop intent's "output" file. The upload runs asynchronously, so the test
 * polls for the success toast and then checks three things: the session's icon URL, the stored PNG
 * bytes, and that no crop_ temp files are left. A cropped result over 5 MB is refused before any
 * upload starts. image is also used by ImagePicActivityTest.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static com.teltefen.zhelitou.reader.UserinfoActivityTest.accountView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalvavio.util.CommonUtil;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.LoadingDialog;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The avatar from the account tab: album or camera, the crop app's square, upload and the new icon. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeadSetActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** A JPEG of w×h as a camera, gallery or crop app writes it; noise makes it large. */
	public static File image(File f, int w, int h, boolean noise) throws IOException {
		// The bitmap starts as one solid opaque colour. Without noise the JPEG comes out small.
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3c78d8);
		if (noise) {
			int[] px = new int[w * h];
			// The fixed seed 7 gives the same pixels, and so the same file size, on every run.
			// OR-ing in 0xff000000 keeps each pixel opaque. Random pixels barely compress, so
			// 1600×1600 at quality 100 gives a file over the 5 MB limit, which the camera test
			// relies on.
			Random r = new Random(7);
			for (int i = 0; i < px.length; i++) px[i] = 0xff000000 | r.nextInt();
			b.setPixels(px, 0, w, 0, 0, w, h);
		}
		// The crop output path can sit in a directory that does not exist yet.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return f;
	}

	@Test
	public void albumPictureCroppedUploadedAndShownOnTheAccountTab() throws Exception {
		Store.User u = MainActivityTest.user("head_album", "13916000011");
		logIn(u.name);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		accountView(main, R.id.headicon).performClick();
		Intent start = started(HeadSetActivity.class);
		// Storage permissions are granted before the screen is created and the album button
		// tapped, so picking starts without a permission request.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		HeadSetActivity head = Robolectric.buildActivity(HeadSetActivity.class, start).setup().get();

		head.findViewById(R.id.btn_album).performClick();
		Intent pick = shadowOf(head).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = image(new File(app.getCacheDir(), "album.jpg"), 400, 300, false);
		// This is the gallery app's answer: RESULT_OK with the picked file's URI as data.
		shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(head).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(photo), crop.getData());
		// The crop app writes its result to the URI in the "output" extra, here as a 300×300
		// square. The result intent carries no data.
		image(new File(((Uri) crop.getParcelableExtra("output")).getPath()), 300, 300, false);
		shadowOf(head).receiveResult(crop, Activity.RESULT_OK, null);

		// file!upload.do, then kingdom.kifp.update_cust_headicon; the session keeps the full URL
		assertTrue(Screen.waitFor(() -> "头像设置成功".equals(ShadowToast.getTextOfLatestToast())));
		String icon = UserInfoMgr.getInstance(app).getHeadIcon();
		// The session keeps FILESERVERURL prefixed to the path the backend recorded in u.headicon.
		assertEquals(SdkUtil.FILESERVERURL + u.headicon, icon);
		byte[] png = TestBackend.get().store.files.get(u.headicon);
		// Bytes 1 to 3 of a PNG file read "PNG", so the uploaded file is a PNG even though a JPEG
		// was cropped.
		assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
		// No crop_ temporary file is left in the cache after a successful upload.
		assertEquals(0, app.getCacheDir().list((d, n) -> n.startsWith("crop_")).length);

		// back on the account tab the head icon loads the new URL
		shadowOf(main).receiveResult(start, Activity.RESULT_OK, null);
		assertEquals(icon, accountView(main, R.id.headicon).getTag());
	}

	@Test
	public void cameraPhotoCroppedOverFiveMegabytesIsRefused() throws Exception {
		Store.User u = MainActivityTest.user("head_camera", "13916000012");
		logIn(u.name);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		HeadSetActivity head = Robolectric.buildActivity(HeadSetActivity.class).setup().get();

		head.findViewById(R.id.btn_takephoto).performClick();
		Intent capture = shadowOf(head).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera app writes the photo to the external file head_image_takephoto.jpg. The crop
		// must then start from the same URI the capture intent gave as EXTRA_OUTPUT.
		image(CommonUtil.getExternalFile(app, "head_image_takephoto.jpg"), 200, 200, false);
		shadowOf(head).receiveResult(capture, Activity.RESULT_OK, null);
		Intent crop = shadowOf(head).getNextStartedActivity();
		assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());

		// A noisy 1600×1600 JPEG is over 5 MB, so the size check refuses it.
		image(new File(((Uri) crop.getParcelableExtra("output")).getPath()), 1600, 1600, true);
		shadowOf(head).receiveResult(crop, Activity.RESULT_OK, null);
		assertEquals("头像上传失败，图片大小不能超过5M", ShadowToast.getTextOfLatestToast());
		// No LoadingDialog appears and u.headicon keeps its "/user.gif" default, so nothing was
		// uploaded.
		assertFalse(ShadowDialog.getLatestDialog() instanceof LoadingDialog); // no upload started
		assertEquals("/user.gif", u.headicon);
	}
}
