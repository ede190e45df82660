/*
 * Tests the financial asset proof upload in the onboarding flow. The screen is built with isNext
 * true, and its served page must reflect that. Two uploads then go through uploadFile, one
 * answered by the camera and one by a large album image. Each is awaited with
 * UploadEntReportActivityTest.uploaded. The last checks call the page's onboarding bridge methods,
 * which start AuditActivity with only CLEAR_TOP set, then BindBankSuccessActivity.
 */
package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.reader.HeadSetActivityTest.image;
import static com.teltefen.zhelitou.reader.ImagePicActivityTest.fromAlbum;
import static com.teltefen.zhelitou.reader.ImagePicActivityTest.fromCamera;
import static com.teltefen.zhelitou.reader.MainActivityTest.logIn;
import static com.teltefen.zhelitou.reader.MainActivityTest.served;
import static com.teltefen.zhelitou.reader.MainActivityTest.started;
import static com.teltefen.zhelitou.webview.UploadEntReportActivityTest.uploaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.reader.BindBankSuccessActivity;
import com.teltefen.zhelitou.reader.MainActivityTest;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The financial asset proof: a camera photo and a large album photo (compressed) reach the page; its onboarding bridges. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadFinancialActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void cameraAndCompressedAlbumPhotosReachThePage() throws Exception {
		Store.User u = MainActivityTest.user("upload_fin", "13916000052");
		logIn(u.name);
		// as AuditActivity's gotoUploadFinancial starts it during onboarding
		UploadFinancialActivity fin = Robolectric.buildActivity(UploadFinancialActivity.class,
				new Intent(app, UploadFinancialActivity.class).putExtra("isNext", true)).setup().get();
		WebView web = fin.findViewById(R.id.wv_detail);
		String page = served(web);
		assertTrue(page, page.contains("上传金融资产证明") && page.contains("isNext = yes") && page.contains("custid = " + u.custid));

		// Each upload takes the last loaded URL first, so uploaded only accepts a newer
		// nativeUploadSuccess call.
		String before = shadowOf(web).getLastLoadedUrl();
		fin.uploadFile();
		fromCamera(fin);
		// A camera photo reaches the page named financial_upload_camera.jpg.
		assertEquals("financial_upload_camera.jpg", uploaded(web, before)[1]);

		// over 1 MB: recompressed before the upload
		File big = image(new File(app.getCacheDir(), "statement.jpg"), 1000, 1000, true);
		// Guards the premise that the 1000 by 1000 image is over 1048576 bytes, so the
		// recompression path is the one tested.
		assertTrue(big.length() > 1024 * 1024);
		before = shadowOf(web).getLastLoadedUrl();
		fin.uploadFile();
		fromAlbum(fin, big);
		String[] file = uploaded(web, before);
		assertEquals("financial_upload_photo.jpg", file[1]);
		// The stored bytes must be fewer than the picked file's, showing it was recompressed
		// before sending.
		assertTrue(TestBackend.get().store.files.get(file[0]).length < big.length());

		fin.gotoTransactionRights();
		// getFlags must equal FLAG_ACTIVITY_CLEAR_TOP exactly, so no other flag may be set on that
		// Intent.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started(AuditActivity.class).getFlags());
		fin.gotoBindSuccess();
		started(BindBankSuccessActivity.class);
	}
}
