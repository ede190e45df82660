package com.teltefen.zhelitou.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.jalvavio.util.CommonUtil;
import com.teltefen.library.view.LoadingDialog;
import com.teltefen.library.view.Tips1ButtonDailog;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.reader.MainActivityTest;
import com.zhelitou.backend.TestBackend;

import cn.org.bjca.livecheckplugin.ui.LiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** BJCA CTID identity check: the page's startLiveness runs to LiveActivity; the engine's refused licence comes back as the failure tip. */
@RunWith(AppTestRunner.class)
public class FacePrepareActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	static boolean showing(Class<? extends Dialog> type) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(d) && d.isShowing()) return true;
		}
		return false;
	}

	/** The showing dialog that holds this text, waited for. */
	static Dialog tip(String text) {
		Dialog[] found = {null};
		Screen.waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && Screen.texts(d.getWindow().getDecorView()).contains(text)) found[0] = d;
			}
			return found[0] != null;
		});
		assertNotNull("tip " + text, found[0]);
		return found[0];
	}

	@Test
	public void refusedEngineLicenceComesBackAsTheFailureTip() {
		TestBackend.get().addUser("face_org", "13900008101", "pass1234");
		MainActivityTest.logIn("face_org");
		try {
			shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
			// as OrgOpenApplyActivity.gotoFaceIdenty starts it
			Intent intent = new Intent(app, FacePrepareActivity.class);
			intent.putExtra("type", FacePrepareActivity.FACE_TYPE_HZBANK_JGKH);
			intent.putExtra("applyid", "A1001");
			intent.putExtra("chinesename", "张三");
			intent.putExtra("certificateno", "110101199003071234");
			FacePrepareActivity face = Robolectric.buildActivity(FacePrepareActivity.class, intent).setup().get();
			shadowOf(app).clearNextStartedActivities();

			face.startLiveness(); // what the page's JS calls
			assertTrue(Screen.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
			Intent live = shadowOf(app).getNextStartedActivity();
			assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
			assertTrue(showing(LoadingDialog.class));

			// finish() in onCreate: Android goes straight on to onDestroy
			ActivityController<LiveActivity> liveActivity = Robolectric.buildActivity(LiveActivity.class, live).create();
			assertTrue(liveActivity.get().isFinishing());
			liveActivity.destroy();
			assertTrue(Screen.waitFor(() -> showing(Tips1ButtonDailog.class)));

			Dialog tip = ShadowDialog.getLatestDialog();
			assertTrue(tip instanceof Tips1ButtonDailog);
			assertTrue(Screen.texts(tip.getWindow().getDecorView()).contains("活体检测失败:初始化失败"));
			assertTrue(!showing(LoadingDialog.class));
			assertTrue(!face.isFinishing());
		} finally {
			CommonUtil.doLogout(app);
		}
	}
}
