/*
 * Tests the in-app update flow from the More tab. checkForUpdate() sets a newer version on the
 * test backend, builds the home screen, taps the version row, and builds the update dialog from
 * the Intent that was started. The tests cover four cases: the dialog texts, the download with its
 * progress dialog and the install Intent through the file provider, the hidden cancel button on a
 * forced update, and the error toast when the package is missing. After each test the backend is
 * reset, so later checks find no newer version.
 */
package com.teltefen.zhelitou.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.reader.MainActivity;
import com.zhelitou.backend.TestBackend;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The update download (and the update dialog). The launcher's own update check is
 * never answered behind the refused signature check (RequestTask drops replies to the finishing
 * InitActivity), so the update is checked the way the app's other caller does it: MainActivity,
 * the More tab's version row.
 */
@RunWith(AppTestRunner.class)
public class UpdateDialogActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void noUpdate() {
		TestBackend.get().setUpdate(0, "0", false); // no newer version: the check answers "已是最新版本"
	}

	/** A newer version on the stand-in, checked from the More tab: the update dialog it starts. */
	private UpdateDialogActivity checkForUpdate(String version, boolean force) {
		// force is passed through so the dialog can hide its cancel button, as the forced test
		// checks.
		TestBackend.get().setUpdate(31500, version, force);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rbtn_more).performClick();
		// The tab switch posts work, so the looper is idled before the version row is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.rl_more_update).performClick();
		// The check answers asynchronously. peek leaves the Intent in place for the get that
		// follows.
		assertTrue(Screen.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(UpdateDialogActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(UpdateDialogActivity.class, next).setup().get();
	}

	@Test
	public void downloadsTheApkWithProgressAndInstallsItThroughTheFileProvider() throws Exception {
		UpdateDialogActivity dialog = checkForUpdate("3.15.0", false);
		List<String> texts = Screen.texts(dialog.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(List.of("最新版本：3.15.0", "新版本大小：0.25M",
				"1. 修复已知问题\n2. 优化使用体验", "以后再说", "立即更新")));

		dialog.findViewById(R.id.update_btn_ok).performClick();
		// The download shows a ProgressDialog, fetched here as the newest dialog.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The install start marks the end of the download. By then progress is 100 and the dialog
		// has closed.
		assertTrue(Screen.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());

		// The cached file must match, byte for byte, the bytes served under the versioned path.
		byte[] apk = TestBackend.get().store.files.get("/apk/zhelitou-3.15.0.apk");
		File file = new File(app.getCacheDir(), "zhelitou.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The read grant lets the package installer open the content uri.
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// file_paths.xml: <cache-path name="cache" path="."/>
		assertEquals("content://com.teltefen.zhelitou.fileprovider/cache/zhelitou.apk", install.getData().toString());
	}

	@Test
	public void forcedUpdateHidesCancel() {
		UpdateDialogActivity dialog = checkForUpdate("3.15.1", true);
		assertEquals(View.GONE, dialog.findViewById(R.id.update_btn_cancel).getVisibility());
		assertTrue(Screen.texts(dialog.getWindow().getDecorView()).contains("最新版本：3.15.1"));
	}

	@Test
	public void failedDownloadIsReportedAndNothingInstalled() {
		UpdateDialogActivity dialog = checkForUpdate("3.15.2", false);
		TestBackend.get().store.files.remove("/apk/zhelitou-3.15.2.apk"); // the package is gone from the file server
		dialog.findViewById(R.id.update_btn_ok).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The failure arrives asynchronously, so the test waits for the progress dialog to close.
		assertTrue(Screen.waitFor(() -> !progress.isShowing()));
		// The toast carries the HTTP error text, and no install Intent follows.
		assertEquals("文件下载错误: Server returned HTTP 404 Not Found", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
