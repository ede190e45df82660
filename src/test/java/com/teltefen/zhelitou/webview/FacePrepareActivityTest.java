/*
 * Tests FacePrepareActivity's identity check, started as the organisation account flow starts it,
 * with a type, an apply id, a name and an ID number. startLiveness either starts the BJCA
 * LiveActivity directly or, when the ID number is missing, first starts the plugin's ID form.
 * Failures from the plugin reach the prepare screen as a one-button tip that replaces the loading
 * dialog, and the screen itself stays open. tip and showing wait for and inspect Robolectric's
 * record of shown dialogs, and FaceIdentityActivityTest reuses tip.
 */
package com.teltefen.zhelitou.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.teltefen.library.view.LoadingDialog;
import com.teltefen.library.view.Tips1ButtonDailog;
import com.teltefen.zhelitou.AppTest;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.reader.MainActivityTest;
import com.zhelitou.backend.TestBackend;

import cn.org.bjca.identifycore.activity.IDCardInformationActivity;
import cn.org.bjca.identifycore.enums.CtidIDCardSide;
import cn.org.bjca.livecheckplugin.LiveCheckSettings;
import cn.org.bjca.livecheckplugin.ResultListener;
import cn.org.bjca.livecheckplugin.ui.LiveActivity;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** BJCA CTID identity check: the page's startLiveness runs to LiveActivity (the ID form first when the identity is incomplete); the engine's refused licence, a denied camera and bad parameters come back as the failure tip. */
public class FacePrepareActivityTest extends AppTest {

	static boolean showing(Class<? extends Dialog> type) {
		// getShownDialogs also lists dismissed dialogs, hence the isShowing check.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(d) && d.isShowing()) return true;
		}
		return false;
	}

	/** The showing dialog that holds this text, waited for. */
	static Dialog tip(String text) {
		// A one-element array lets the lambda hand its find back out.
		Dialog[] found = {null};
		Screen.waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// When several showing dialogs hold the text, the last one listed wins.
				if (d.isShowing() && Screen.texts(d.getWindow().getDecorView()).contains(text)) found[0] = d;
			}
			return found[0] != null;
		});
		// waitFor's result is ignored; this assertion names the missing text instead.
		assertNotNull("tip " + text, found[0]);
		return found[0];
	}

	/** A logged-in user on the identity page, started as OrgOpenApplyActivity.gotoFaceIdenty starts it. */
	private FacePrepareActivity prepare(String user, String mobile, String chinesename, String certificateno) {
		TestBackend.get().addUser(user, mobile, "pass1234");
		MainActivityTest.logIn(user);
		Intent intent = new Intent(app, FacePrepareActivity.class);
		// Type, apply id, name and ID number are the extras startLiveness reads.
		intent.putExtra("type", FacePrepareActivity.FACE_TYPE_HZBANK_JGKH);
		intent.putExtra("applyid", "A1001");
		intent.putExtra("chinesename", chinesename);
		intent.putExtra("certificateno", certificateno);
		FacePrepareActivity face = Robolectric.buildActivity(FacePrepareActivity.class, intent).setup().get();
		// Clears what setup started, so started() sees only Intents from the test's own calls.
		shadowOf(app).clearNextStartedActivities();
		return face;
	}

	@Test
	public void refusedEngineLicenceComesBackAsTheFailureTip() {
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		FacePrepareActivity face = prepare("face_org", "13900008101", "张三", "110101199003071234");
		face.startLiveness(); // what the page's JS calls
		Intent live = MainActivityTest.started(LiveActivity.class);
		// The loading dialog stays up while LiveActivity runs.
		assertTrue(showing(LoadingDialog.class));

		// finish() in onCreate: Android goes straight on to onDestroy
		ActivityController<LiveActivity> liveActivity = Robolectric.buildActivity(LiveActivity.class, live).create();
		// LiveActivity finishes in onCreate, where the engine's licence is refused.
		assertTrue(liveActivity.get().isFinishing());
		// destroy is what reports the failure back to the prepare screen.
		liveActivity.destroy();
		assertTrue(Screen.waitFor(() -> showing(Tips1ButtonDailog.class)));

		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip instanceof Tips1ButtonDailog);
		assertTrue(Screen.texts(tip.getWindow().getDecorView()).contains("活体检测失败:初始化失败"));
		assertTrue(!showing(LoadingDialog.class));
		// A failure keeps the prepare screen open for another try.
		assertTrue(!face.isFinishing());
	}

	@Test
	public void missingIdNumberIsAskedForBeforeLiveness() {
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		FacePrepareActivity face = prepare("face_form", "13900008102", "张三", "");
		face.startLiveness();
		Intent asked = MainActivityTest.started(IDCardInformationActivity.class);
		// The form asks for the information side of the ID card.
		assertEquals(CtidIDCardSide.INFO_SIDE, asked.getSerializableExtra("IDCardSide"));
		IDCardInformationActivity form = Robolectric.buildActivity(IDCardInformationActivity.class, asked).setup().get();
		// The form's fields are found by position: name at 0, ID at 1, the submit button at 2.
		ViewGroup fields = (ViewGroup) ((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0);
		EditText name = (EditText) fields.getChildAt(0), id = (EditText) fields.getChildAt(1);
		assertEquals("张三", name.getText().toString());

		// Each bad pair is refused: a 14-digit ID, then a name in Latin letters; the form shows a
		// toast and stays open.
		for (String[] bad : new String[][]{{"张三", "11010119900307"}, {"Zhang San", "330102199001011234"}}) {
			name.setText(bad[0]);
			id.setText(bad[1]);
			fields.getChildAt(2).performClick();
			assertEquals("姓名或身份证号码格式不正确", ShadowToast.getTextOfLatestToast());
			assertTrue(!form.isFinishing());
		}
		// Restoring the name leaves the ID field holding the valid 18-digit number from the second
		// pair, so submit finishes the form and starts liveness.
		name.setText("张三");
		fields.getChildAt(2).performClick();
		assertTrue(form.isFinishing());
		MainActivityTest.started(LiveActivity.class);
	}

	@Test
	public void deniedCameraAndBadParametersComeBackAsTheFailureTip() throws Exception {
		// With the camera denied, LiveActivity has to ask for it.
		shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
		FacePrepareActivity face = prepare("face_nocam", "13900008103", "张三", "330102199001011234");
		face.startLiveness();
		// create only, so the permission request stays pending.
		LiveActivity live = Robolectric.buildActivity(LiveActivity.class, MainActivityTest.started(LiveActivity.class)).create().get();
		tip("活体检测失败:初始化失败"); // the engine's licence is refused first
		ShadowActivity.PermissionsRequest asked = shadowOf(live).getLastRequestedPermission();
		assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
		// Answers the request with a denial, as the system would.
		live.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
		tip("未开启摄像头权限");
		assertTrue(!showing(LoadingDialog.class));

		// the plugin's parameter error (-4), reported to the same listener
		Field listener = LiveCheckSettings.resultCallback.getClass().getDeclaredField("listener");
		// The callback's listener is private; reflection reaches it so a plugin error can be sent
		// as the plugin would.
		listener.setAccessible(true);
		((ResultListener) listener.get(LiveCheckSettings.resultCallback)).onResult(new JSONObject().put("errcode", "-4"));
		// Error code -4 maps to its own tip, and the loading dialog is gone again.
		tip("活体检测参数异常");
		assertTrue(!showing(LoadingDialog.class));
	}
}
