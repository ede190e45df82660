/*
 * Covers the ID-photo upload screen of bank binding. The static helpers play the chooser popup and
 * the external apps: choose taps a popup row by its text, and fromAlbum or fromCamera then answers
 * the intent that was started. fillSlots uses these helpers on the three slots and waits for each
 * re-pick label, because a photo loads asynchronously. One test submits four times, changing the
 * backend user between rounds so that get_safe_status sends the screen to a different next step
 * each time. The other test covers the refusals and the gallery's delete.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.HeadSetActivityTest.image;
import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvavio.imagepicker.activity.GalleryActivity;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.webview.AuditActivity;
import com.teltefen.zhelitou.webview.SurveyActivity;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The three ID photos for the bank-binding audit, their checks, the gallery's delete, the submit and the next step. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePicActivityTest {

	/**
	 * This is a method and not a field because every helper here is static.
	 */
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Taps an item of the chooser popup (拍照 / 从相册选择 / 取消). */
	public static void choose(String item) {
		// The assert on isShowing makes a tap that opened no chooser fail here rather than at the
		// next intent lookup.
		PopupWindow w = shadowOf(app()).getLatestPopupWindow();
		assertTrue(w.isShowing());
		ViewGroup items = (ViewGroup) w.getContentView();
		for (int i = 0; i < items.getChildCount(); i++) {
			// Every child is cast to TextView. If no row matches, nothing is clicked and no intent
			// is started.
			if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) items.getChildAt(i).performClick();
		}
	}

	/** The user picks this file in the gallery app. */
	public static void fromAlbum(Activity a, File f) {
		// Read permission is granted before the choice, so the screen starts the pick directly.
		shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		choose("从相册选择");
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	/** The camera app writes a photo through the screen's FileProvider URI. */
	public static void fromCamera(Activity a) throws Exception {
		shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
		choose("拍照");
		Intent capture = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File shot = image(new File(app().getCacheDir(), "shot.jpg"), 320, 200, false);
		// The EXTRA_OUTPUT URI is opened through the content resolver, as a camera app would do,
		// and the JPEG bytes are copied to it.
		try (OutputStream out = app().getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			out.write(java.nio.file.Files.readAllBytes(shot.toPath()));
		}
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
	}

	/** A file of that many bytes that is no image. */
	public static File junk(String name, int bytes) throws Exception {
		File f = new File(app().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// The "GIF89a" signature is followed by zero bytes, so the file is no image. For
			// example, 6 * 1024 * 1024 gives 6 bytes + 6,291,456 bytes = 6,291,462 bytes.
			out.write("GIF89a".getBytes("US-ASCII"));
			out.write(new byte[bytes]);
		}
		return f;
	}

	/** Whether the image view shows a picture. */
	static boolean shows(ImageView v) {
		// Only a BitmapDrawable holding a bitmap counts. Any other drawable, such as a
		// placeholder, counts as empty.
		return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap() != null;
	}

	private static ImagePicActivity screen(boolean isNext) {
		// The isNext extra is read by the screen. The first test expects it to be passed on to
		// every next screen except BindBankSuccessActivity.
		return Robolectric.buildActivity(ImagePicActivity.class, new Intent(app(), ImagePicActivity.class).putExtra("isNext", isNext)).setup().get();
	}

	/** Fills the three slots: front from the album, back from the camera, the personal photo from the album. */
	private static void fillSlots(ImagePicActivity pic) throws Exception {
		// Each row pairs the image view to tap with the label that becomes visible once that slot
		// holds a photo.
		int[][] slots = {{R.id.iv_id_above, R.id.tv_id_above}, {R.id.iv_id_bottom, R.id.tv_id_bottom}, {R.id.iv_personal_pic, R.id.tv_personal_pic}};
		for (int i = 0; i < 3; i++) {
			pic.findViewById(slots[i][0]).performClick();
			// The back side comes from the camera, so one fill covers both the album path and the
			// camera path.
			if (i == 1) fromCamera(pic);
			else fromAlbum(pic, image(new File(app().getCacheDir(), "id" + i + ".png"), 300, 200, false));
			View label = pic.findViewById(slots[i][1]);
			// The photo loads asynchronously, so the label is polled for.
			assertTrue(Screen.waitFor(() -> label.getVisibility() == View.VISIBLE));
		}
	}

	@Test
	public void threePhotosSubmittedThenTheNextStepBySafeStatus() throws Exception {
		Store.User u = MainActivityTest.user("pic_next", "13916000021");
		logIn(u.name);
		// each state of kingdom.kifp.get_safe_status leads to its own next screen
		Object[][] steps = {{SetSafeQuestionActivity.class}, {SurveyActivity.class}, {AuditActivity.class}, {BindBankSuccessActivity.class}};
		for (Object[] step : steps) {
			ImagePicActivity pic = screen(true);
			fillSlots(pic);
			assertTrue(shows(pic.findViewById(R.id.iv_id_bottom)));
			pic.findViewById(R.id.btn_next).performClick();
			// The success dialog has to be confirmed before the screen routes on.
			Screen.dialog("资料提交成功！").findViewById(R.id.bt_OK).performClick();
			assertEquals("1", u.checkstatus);
			// The user now holds three uploaded file keys, and every one of them exists in the
			// backend's files.
			assertEquals(3, u.auditImages.size());
			assertTrue(TestBackend.get().store.files.keySet().containsAll(u.auditImages));
			Intent next = MainActivityTest.started((Class<? extends Activity>) step[0]);
			assertTrue(pic.isFinishing());
			assertEquals(step[0] != BindBankSuccessActivity.class, next.getBooleanExtra("isNext", false));
			// Of the four next screens, only AuditActivity is started with
			// FLAG_ACTIVITY_CLEAR_TOP.
			if (step[0] == AuditActivity.class) assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The session's risktest and tradflag, joined together, equal the backend user's, so
			// the reply was copied into UserInfoMgr.
			assertEquals(u.risktest + u.tradflag, UserInfoMgr.getInstance(app()).risktest() + UserInfoMgr.getInstance(app()).tradflag());
			// the user takes that step before the next round
			if (u.qanda.isEmpty()) u.qanda.put("q1", "a1");
			else if ("0".equals(u.risktest)) u.risktest = "1";
			else u.tradflag = "1";
			// checkstatus goes back to "0", so the "1" asserted in the next round must come from a
			// new submit.
			u.checkstatus = "0";
		}
	}

	@Test
	public void checksRefuseAndTheGalleryDeletesAPhoto() throws Exception {
		Store.User u = MainActivityTest.user("pic_checks", "13916000022");
		logIn(u.name);
		ActivityController<ImagePicActivity> controller = Robolectric.buildActivity(ImagePicActivity.class).setup();
		ImagePicActivity pic = controller.get();
		// Without the isNext extra the button reads 确定提交.
		assertEquals("确定提交", ((TextView) pic.findViewById(R.id.btn_next)).getText().toString());
		// the empty slots show their names; the re-pick labels are hidden
		assertEquals(java.util.Arrays.asList("资料上传", "身份证正面照", "身份证反面照", "本人手持身份证照", "确定提交"), Screen.texts(pic.getWindow().getDecorView()));

		// nothing uploaded: the first missing photo is named, no request sent
		pic.findViewById(R.id.btn_next).performClick();
		assertEquals("请上传身份证正面照片", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		pic.findViewById(R.id.iv_id_above).performClick();
		// 6 MiB is over the 5 MB limit, and the size message is the one shown for this file.
		fromAlbum(pic, junk("big.jpg", 6 * 1024 * 1024));
		assertEquals("文件大小不能超过5M，请重新上传", ShadowToast.getTextOfLatestToast());
		pic.findViewById(R.id.iv_id_above).performClick();
		// A 1 KiB file passes the size check. Both its name and its header say GIF, so the format
		// check refuses it.
		fromAlbum(pic, junk("card.gif", 1024));
		assertEquals("文件格式仅限JPG、PNG，请重新上传", ShadowToast.getTextOfLatestToast());
		// Neither refusal opened a dialog.
		assertNull(ShadowDialog.getLatestDialog());

		// a filled slot opens the gallery, whose delete empties it again
		pic.findViewById(R.id.iv_id_above).performClick();
		fromAlbum(pic, image(new File(app().getCacheDir(), "front.jpg"), 300, 200, false));
		assertTrue(Screen.waitFor(() -> pic.findViewById(R.id.tv_id_above).getVisibility() == View.VISIBLE));
		// Tapping a filled slot opens GalleryActivity instead of the chooser. The front slot is
		// passed as id 0.
		pic.findViewById(R.id.iv_id_above).performClick();
		Intent gallery = shadowOf(pic).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals(0, gallery.getIntExtra("id", -1));
		// The screen is paused while the gallery is on top, as in a real app.
		controller.pause();
		GalleryActivity view = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get();
		assertTrue(shows(view.findViewById(R.id.iv_gallery)));
		// tv_right_title is the gallery's delete. The gallery finishes and tells the screen by
		// broadcast.
		view.findViewById(R.id.tv_right_title).performClick();
		assertTrue(view.isFinishing());
		shadowOf(android.os.Looper.getMainLooper()).idle(); // the broadcast reaches the screen
		controller.resume();
		assertEquals(View.GONE, pic.findViewById(R.id.tv_id_above).getVisibility());
		assertFalse(shows(pic.findViewById(R.id.iv_id_above)));
		// Once the photo is deleted, the submit names the front photo as missing again.
		pic.findViewById(R.id.btn_next).performClick();
		assertEquals("请上传身份证正面照片", ShadowToast.getTextOfLatestToast());
	}
}
