/*
 * Opens the picture-code dialog from a running RegisterActivity with a code newly made by the
 * backend, and waits for the picture. It enters a wrong code and then the right one, and checks
 * that the listener gets BT_OK once. A second dialog is then cancelled.
 */
package com.teltefen.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;

import com.teltefen.library.util.BitmapCodeDialogUtil;
import com.teltefen.zhelitou.AppTest;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.reader.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Picture-code dialog as RegisterActivity opens it: the picture for the session, OK checks the code (a right one gives 1000), Cancel sends "cancel". */
public class BitmapCodeDialogTest extends AppTest {
	@Test
	public void aWrongCodeIsRefusedTheRightOneConfirmsAndCancelCloses() {
		RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String[] picture = backend.newPictureCode();
		List<Integer> which = new ArrayList<Integer>();
		BitmapCodeDialogUtil.showBitmapCodeDialog(screen, picture[0], picture[1], (d, w) -> which.add(w));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof BitmapCodeDialog);
		ImageView image = dialog.findViewById(R.id.iv_code_bitmap);
		// The picture loads in the background, so the test waits for the drawable to appear.
		assertTrue(Screen.waitFor(() -> image.getDrawable() != null));

		EditText code = dialog.findViewById(R.id.et_code_bitmap);
		String right = backend.pictureCode(picture[1]);
		// Choosing between two codes guarantees a mismatch whatever code the backend made.
		code.setText(right.equals("0000") ? "1111" : "0000");
		dialog.findViewById(R.id.bt_OK).performClick();
		assertTrue(Screen.waitFor(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(dialog.isShowing());
		// A refused code leaves the dialog open with the field emptied.
		assertEquals("", code.getText().toString());
		code.setText(right);
		dialog.findViewById(R.id.bt_OK).performClick();
		assertTrue(Screen.waitFor(() -> !dialog.isShowing()));
		assertEquals(List.of(BitmapCodeDialog.BT_OK), which);

		String[] second = backend.newPictureCode();
		BitmapCodeDialogUtil.showBitmapCodeDialog(screen, second[0], second[1], (d, w) -> which.add(w));
		Dialog other = ShadowDialog.getLatestDialog();
		other.findViewById(R.id.bt_Cancel).performClick();
		assertTrue(Screen.waitFor(() -> !other.isShowing()));
		// Cancel closes the dialog without calling the listener, so the list still holds only
		// BT_OK.
		assertEquals(1, which.size());
		// The backend no longer keeps a code for the cancelled session key.
		assertFalse(backend.store.pictureCodes.containsKey(second[1]));
	}
}
