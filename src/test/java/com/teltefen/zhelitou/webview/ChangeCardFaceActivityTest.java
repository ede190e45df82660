/*
 * Tests ChangeCardFaceActivity, which hosts the change-card page and hands the face check to
 * FaceIdentityActivity for a result. The first test follows the order id along that path:
 * startFaceAuth starts the face screen with REQUEST_CODE_FACE and the change-card type, liveness
 * finishes that screen with RESULT_OK and an orderId, and feeding that result back makes the page
 * load faceAuthSuccess with the same id. The second test calls the JS bridge methods directly and
 * checks the title bar, toast and navigation they cause. Users and order lookup come from
 * FaceIdentityActivityTest; app comes from AppTest.
 */
package com.teltefen.zhelitou.webview;

import static com.teltefen.zhelitou.webview.FaceIdentityActivityTest.faceUser;
import static com.teltefen.zhelitou.webview.FaceIdentityActivityTest.orderOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltefen.zhelitou.AppTest;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.reader.LoginActivity;
import com.teltefen.zhelitou.reader.MainActivityTest;
import com.teltefen.zhelitou.reader.UserinfoActivity;
import com.zhelitou.backend.Store;
import com.zhelitou.backend.TestBackend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Change-card face step (nothing in the tree starts the screen: by its Intent): UD check type "02" for result, the page's callback. */
public class ChangeCardFaceActivityTest extends AppTest {

	@Test
	public void faceCheckForResultCallsThePageBackWithTheOrder() throws Exception {
		// faceUser sets needCheck to "1", which lets the later assertion show that a change-card
		// check leaves it alone.
		Store.User u = faceUser("face_change_ok", "13900008301", "330102199001011234");
		// An explicit Intent with no extras: the screen needs nothing from its caller.
		ChangeCardFaceActivity change = Robolectric.buildActivity(ChangeCardFaceActivity.class, new Intent(app, ChangeCardFaceActivity.class))
				.setup().get();
		String page = MainActivityTest.served(change.findViewById(R.id.wv_detail));
		assertTrue(page, page.contains("修改银行卡：提交资料") && page.contains("尾号 0002") && page.contains("custid = " + u.custid));

		change.startFaceAuth("330102199001011234"); // what the page's JS calls
		ShadowActivity.IntentForResult asked = shadowOf(change).getNextStartedActivityForResult();
		assertEquals(FaceIdentityActivity.class.getName(), asked.intent.getComponent().getClassName());
		assertEquals(ChangeCardFaceActivity.REQUEST_CODE_FACE, asked.requestCode);
		assertEquals(FaceIdentityActivity.FACE_TYPE_CHANGE_CARD_CHECK, asked.intent.getStringExtra("type"));
		// The requested Intent is used unchanged, so the face screen gets exactly the extras the
		// change screen chose.
		FaceIdentityActivity face = Robolectric.buildActivity(FaceIdentityActivity.class, asked.intent).setup().get();
		assertTrue(MainActivityTest.served(face.findViewById(R.id.wv_detail)).contains("修改银行卡前请本人完成人脸识别"));

		face.startLiveness();
		// Liveness finishes asynchronously; waitFor polls until the face screen finishes itself.
		assertTrue(Screen.waitFor(face::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(face).getResultCode());
		String order = shadowOf(face).getResultIntent().getStringExtra("orderId");
		// orderOf reads the user's one face order at TestBackend, which must match the id
		// returned.
		assertEquals(orderOf(u), order);
		assertTrue(Screen.waitFor(() -> TestBackend.get().faceLogs(u).contains(order + " 身份认证成功")));
		assertEquals("1", u.needCheck); // a change-card check leaves the bind check alone

		// Plays onActivityResult: the face screen's own result Intent, under the Intent that asked
		// for it.
		shadowOf(change).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(face).getResultIntent());
		assertEquals("javascript:faceAuthSuccess('" + order + "')", shadowOf((WebView) change.findViewById(R.id.wv_detail)).getLastLoadedUrl());

		// skip: the change-card application takes the other way
		shadowOf(app).clearNextStartedActivities();
		// A fresh face screen from the same Intent; skipping from it must start
		// ChangeBankCardApplyActivity, which started then asserts.
		Robolectric.buildActivity(FaceIdentityActivity.class, asked.intent).setup().get().disableFaceIdentifyUD();
		MainActivityTest.started(ChangeBankCardApplyActivity.class);
	}

	@Test
	public void pageBridgesSetTheHeadToastAndLeave() {
		faceUser("face_change_js", "13900008302", "330102199001011234");
		ChangeCardFaceActivity change = Robolectric.buildActivity(ChangeCardFaceActivity.class).setup().get();
		change.setNativeTitle("上传新卡");
		change.hideNativeHead();
		// The title and head changes are posted to the main looper; idling applies them before the
		// views are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("上传新卡", ((TextView) change.findViewById(R.id.tv_top_title)).getText().toString());
		assertEquals(View.GONE, change.findViewById(R.id.rl_title).getVisibility());
		change.showToast("请上传新银行卡照片", 0);
		assertEquals("请上传新银行卡照片", ShadowToast.getTextOfLatestToast());

		shadowOf(app).clearNextStartedActivities();
		change.gotoUserinfo();
		// Only the CLEAR_TOP bit is checked, by masking the flags.
		assertTrue((MainActivityTest.started(UserinfoActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		change.doLogin();
		MainActivityTest.started(LoginActivity.class);
		assertTrue(change.isFinishing()); // finishAllExcludeMain
	}
}
