/*
 * Tests the fingerprint toggle on FingerprintPwdActivity against Robolectric's fingerprint shadow,
 * which sensor prepares with a given number of enrolled fingers. With none, a click shows the
 * helper's tip, leaves the toggle off and sends no request. With one, the click asks for the login
 * password, then a scan, then stores the flag, and a second click turns it off.
 */
package com.teltefen.zhelitou.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.ToggleButton;

import com.jalvavio.util.FingerprintHelper;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.AppTest;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/** Fingerprint on/off on Robolectric's sensor: refused with no finger enrolled; with one, password, scan, stored. */
public class FingerprintPwdActivityTest extends AppTest {
	@Override
	public void logOut() {
		UserInfoMgr.getInstance(app).clearFingerprint();
		super.logOut();
	}

	/** The phone's sensor with that many enrolled fingers. */
	static ShadowFingerprintManager sensor(int fingers) {
		Application app = RuntimeEnvironment.getApplication();
		// Declares the fingerprint feature so the package manager reports it.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
		// Shadow.extract gives the shadow behind the FingerprintManager the app gets, so these
		// settings are what the screen sees.
		ShadowFingerprintManager s = Shadow.extract(app.getSystemService(FingerprintManager.class));
		s.setIsHardwareDetected(true);
		s.setDefaultFingerprints(fingers);
		return s;
	}

	@Test
	public void withoutAnEnrolledFingerTheToggleIsRefused() {
		sensor(0);
		backend.addUser("finger_none", "13913900011", "pass1234");
		MainActivityTest.logIn("finger_none");
		FingerprintPwdActivity a = Robolectric.buildActivity(FingerprintPwdActivity.class).setup().get();
		// Counting the backend's calls before the click shows afterwards that the refusal sent
		// nothing.
		int calls = backend.methodsCalled.size();
		ToggleButton toggle = a.findViewById(R.id.tbSwitcher);
		toggle.performClick();
		// The expected tip is whatever FingerprintHelper.isAvailable reports in msg for this
		// sensor, so the test follows the helper's wording.
		Screen.dialog(new FingerprintHelper(a, null).isAvailable().getString("msg"));
		assertFalse(toggle.isChecked());
		assertEquals(calls, backend.methodsCalled.size());
	}

	@Test
	public void withAFingerThePasswordThenAScanTurnsItOn() {
		ShadowFingerprintManager finger = sensor(1);
		backend.addUser("finger_on", "13913900012", "pass1234");
		MainActivityTest.logIn("finger_on");
		FingerprintPwdActivity a = Robolectric.buildActivity(FingerprintPwdActivity.class).setup().get();
		ToggleButton toggle = a.findViewById(R.id.tbSwitcher);
		toggle.performClick();
		GesturePwdActivityTest.password("pass1234");
		Screen.dialog("取消"); // the scan dialog
		finger.authenticationSucceeds();
		// The flag is stored after the scan's callback, so the test waits for it before reading
		// the toast.
		Screen.waitFor(() -> UserInfoMgr.getInstance(app).getFingerprint());
		assertEquals("开启成功", Screen.toast());
		assertTrue(toggle.isChecked());

		toggle.performClick();
		// Turning it off needs no password and takes effect at once.
		assertFalse(UserInfoMgr.getInstance(app).getFingerprint());
	}
}
