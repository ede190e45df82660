package com.teltefen.zhelitou.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;

import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.SecretTipDialog;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * Job 1, the launch: InitActivity from the launcher on a first start. The signature check refuses
 * here and AppExit runs; what onCreate does after it (no return) still runs: the privacy notice.
 */
@RunWith(AppTestRunner.class)
public class InitActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private SecretTipDialog launchFirstTime() {
		UserInfoMgr.getInstance(app).setAgreeSecret(false); // the notice was never accepted
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		InitActivity a = Robolectric.buildActivity(InitActivity.class, intent).setup().get();
		// checkSign refuses (no release fingerprint): AppExit finished the tracked Activities and killed the process
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(a.isFinishing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SecretTipDialog && dialog.isShowing());
		assertTrue(Screen.texts(dialog.getWindow().getDecorView()).contains("确定"));
		return (SecretTipDialog) dialog;
	}

	@Test
	public void refusedSignatureExitsAndAcceptedPrivacyEntersMain() {
		SecretTipDialog dialog = launchFirstTime();
		dialog.findViewById(R.id.tv_ok).performClick();
		assertTrue(UserInfoMgr.getInstance(app).getAgreeSecret());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cancelledPrivacyExits() {
		SecretTipDialog dialog = launchFirstTime();
		ShadowProcess.clearKilledProcesses(); // forget the signature check's exit
		dialog.findViewById(R.id.tv_cancel).performClick();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertFalse(UserInfoMgr.getInstance(app).getAgreeSecret());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
