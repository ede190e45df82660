/*
 * Checks screenshot detection from start to finish. Media is registered under authority "media"
 * and answers any query with one row that names a PNG written to the cache dir. A change
 * notification on the external images URI then makes MainActivity ask for the storage permission.
 * Once the permission is granted, the share screen is built from the Intent it was started with,
 * the QR code is decoded from its merged bitmap, and the share grid is checked. Native graphics
 * mode gives the bitmaps real pixels, which the decoding needs.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.ScreenShotShareHelper;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A new screenshot while a screen is shown opens the share screen with the QR code. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceenShotShareActivityTest {

	/** The host's media store: its newest image. */
	public static class Media extends ContentProvider {
		/**
		 * Path returned by every query. It is static because Robolectric creates the provider
		 * instance itself, so the test sets the value before the provider is built.
		 */
		static String newest;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// The values fill the first two columns of the projection in order: the path, then the
			// current time in seconds, so the image is as recent as the query.
			c.addRow(new Object[]{newest, System.currentTimeMillis() / 1000});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aScreenshotOpensTheShareScreenWithTheQrCode() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File shot = new File(app.getCacheDir(), "Screenshot_20260101.png");
		try (FileOutputStream out = new FileOutputStream(shot)) {
			// A blank 360×640 image; these dimensions are used below to find the band added under
			// it.
			Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Media.newest = shot.getPath();
		// Registered as "media", the authority of MediaStore URIs, so the app's queries on the
		// images URI reach this provider.
		Robolectric.buildContentProvider(Media.class).create("media");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clears the intents started during MainActivity's setup, so started() below finds the
		// share screen.
		shadowOf(app).clearNextStartedActivities();

		// without the storage permission the screen asks for it; granted, the share screen opens
		app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
		assertTrue(Screen.waitFor(() -> shadowOf(main).getLastRequestedPermission() != null));
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// The permission result is fed to the handler by hand: request code 2 and grant result 0,
		// which is PackageManager.PERMISSION_GRANTED.
		main.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
		Intent open = started(SceenShotShareActivity.class);
		assertEquals(shot.getPath(), open.getStringExtra("share_image_path"));

		// the shot with a band below it that holds the QR code of the app's page
		SceenShotShareActivity share = Robolectric.buildActivity(SceenShotShareActivity.class, open).setup().get();
		Bitmap merged = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.img_share)).getDrawable()).getBitmap();
		int band = CommonUtil.dp2px(share, 100);
		// The merged image is the shot's height plus a band of 100dp. For example, where 100dp is
		// 100px the result is 740 rows.
		assertEquals(640 + band, merged.getHeight());
		int[] px = new int[band * band];
		// Reads a band×band square at the bottom right. x starts at 360 − band and y at 640, the
		// first row below the shot.
		merged.getPixels(px, 0, band, 360 - band, 640, band, band);
		assertEquals(ScreenShotShareHelper.getQRCodeUrl(),
				new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(band, band, px)))).getText());

		// the share grid: no platform app here, the code's tip
		GridView grid = share.findViewById(R.id.gridview);
		// The grid lists six share targets.
		assertEquals(6, grid.getAdapter().getCount());
		// Tapping the image hides the share panel.
		share.findViewById(R.id.img_share).performClick();
		assertEquals(View.GONE, share.findViewById(R.id.layout_share).getVisibility());
		// No sharing app is installed under Robolectric, so the first target opens a dialog with
		// the not-installed tip; Screen.texts collects the texts of its view tree.
		grid.performItemClick(null, 0, 0);
		assertTrue(Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的手机未安装该分享平台APP"));
	}
}
