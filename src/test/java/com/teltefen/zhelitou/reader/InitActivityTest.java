package com.teltefen.zhelitou.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltefen.library.util.NetRequestMgr;

import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.SecretTipDialog;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.update.UpdateAgent;
import com.teltefen.zhelitou.update.UpdateStatus;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The launch: InitActivity from the launcher on a first start. The signature check refuses
 * here and AppExit runs; what onCreate does after it (no return) still runs: the privacy notice and the
 * splash request. AppExit finished InitActivity, so RequestTask drops the replies addressed to it: the splash
 * tests begin behind the check by making the same requests from the application and handing their replies to
 * InitActivity's own callbacks.
 */
@RunWith(AppTestRunner.class)
public class InitActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private InitActivity launched;

	private SecretTipDialog launchFirstTime() {
		UserInfoMgr.getInstance(app).setAgreeSecret(false); // the notice was never accepted
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		InitActivity a = launched = Robolectric.buildActivity(InitActivity.class, intent).setup().get();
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
		// the splash request failing after that, and its update check answering "no update", enter no second time
		new Handler(Looper.getMainLooper(), launched).sendEmptyMessage(1001);
		shadowOf(Looper.getMainLooper()).idle();
		UpdateAgent.getUpdateListener().onUpdateReturned(UpdateStatus.NO_NEW_UPDATE, null);
		assertNull(shadowOf(app).getNextStartedActivity());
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

	/** Consent stored; the splash from kifp.get_app_images is shown once the update check answers "no update". */
	private InitActivity splashShown(List<String> ticks) {
		UserInfoMgr.getInstance(app).setAgreeSecret(true);
		UpdateAgent.setUpdateListener(null);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		InitActivity a = Robolectric.buildActivity(InitActivity.class, intent).setup().get();
		assertTrue(a.isFinishing()); // AppExit after the refused signature check
		assertNull(ShadowDialog.getLatestDialog());
		// InitActivity's splash request (it reads the screen size from an Activity) from one that is not finishing,
		// answered to InitActivity's own callback; 1000/1001 = its GET_SPLASH_IMAGE_SUCCESS/_FAIL
		Activity asker = Robolectric.buildActivity(Activity.class).setup().get();
		NetRequestMgr.requestAppServerGetSplashImage(asker, new Handler(Looper.getMainLooper(), a), 1000, 1001, false);
		ImageView img = a.findViewById(R.id.img_splash);
		Drawable placeholder = img.getDrawable(); // the layout's 48×48 icon_rect
		assertTrue(Screen.waitFor(() -> img.getDrawable() != placeholder && img.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 64)); // the stand-in's 64×64 splash.png
		assertEquals(View.VISIBLE, img.getVisibility());
		assertTrue(UpdateAgent.getUpdateListener() != null); // the reply went on to checkAppUpdate
		View skip = a.findViewById(R.id.layout_skip);
		assertEquals(View.GONE, skip.getVisibility());
		((TextView) a.findViewById(R.id.tv_time)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				ticks.add(s.toString());
			}
		});
		// the update check as checkAppUpdate sends it; the stand-in has no newer version, so its listener shows the splash
		UpdateAgent.update(app);
		assertTrue(Screen.waitFor(() -> skip.getVisibility() == View.VISIBLE));
		return a;
	}

	@Test
	public void splashCountsDownAndSkipEntersMain() {
		List<String> ticks = new CopyOnWriteArrayList<String>();
		InitActivity a = splashShown(ticks); // stand-in: skip "1", stay_time "3"
		assertTrue(Screen.waitFor(() -> ticks.contains("2")));
		assertEquals("2", ticks.get(0));
		assertEquals("跳过", ((TextView) a.findViewById(R.id.tv_skip)).getText().toString());
		a.findViewById(R.id.layout_skip).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void splashWithoutSkipEntersMainWhenCountdownEnds() throws Exception {
		// the stand-in's splash entry is a map of its own class loader's fastjson: change it as a Map
		Map<String, Object> splash = (Map<String, Object>) Store.class.getField("splash").get(TestBackend.get().store);
		splash.put("skip", "0");
		splash.put("stay_time", "2");
		try {
			List<String> ticks = new CopyOnWriteArrayList<String>();
			InitActivity a = splashShown(ticks);
			assertEquals("", ((TextView) a.findViewById(R.id.tv_skip)).getText().toString());
			assertTrue(Screen.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
			assertEquals(List.of("1秒", "0秒"), ticks);
			Intent next = shadowOf(app).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
			assertNull(shadowOf(app).getNextStartedActivity());
		} finally {
			splash.put("skip", "1");
			splash.put("stay_time", "3");
		}
	}
}
