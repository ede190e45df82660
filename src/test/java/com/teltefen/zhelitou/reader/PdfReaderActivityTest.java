/*
 * Opens PdfReaderActivity with a url extra and watches the pdfView text, which reports the page
 * count once a file is loaded. The first test takes a protocol file's address from a product page.
 * It checks that the loading dialog closes and the error panel stays hidden, then deletes the file
 * from the backend and opens it again to show the cached copy is used. The second test passes a
 * missing file and a PNG, and expects the error panel for both.
 */
package com.teltefen.zhelitou.reader;

import static com.teltefen.zhelitou.webview.ProductDetailActivityTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.teltefen.library.util.SdkUtil;
import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.Screen;
import com.zhelitou.backend.TestBackend;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The PDF reader downloads a protocol file (kept in the disk cache) and shows its pages; a bad address shows the error panel. */
@RunWith(AppTestRunner.class)
public class PdfReaderActivityTest {

	static PdfReaderActivity open(String url) {
		return Robolectric.buildActivity(PdfReaderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PdfReaderActivity.class).putExtra("url", url)).setup().get();
	}

	@Test
	public void aProtocolFileShowsItsPagesAndComesFromTheCacheTheSecondTime() throws Exception {
		String page;
		// The address is taken from the product page the app would render: call pulls the first
		// argument of its doOpenProductRes call.
		try (InputStream in = new URL(SdkUtil.WAP_ROOT + "bondsdetai_1002.do").openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		String url = call(page, "doOpenProductRes")[0];
		PdfReaderActivity reader = open(url);
		// Read right after setup, so it is the dialog this reader showed; it must be closed once
		// the pages are in.
		Dialog loading = ShadowDialog.getLatestDialog();
		TextView pdf = reader.findViewById(R.id.pdfView);
		assertTrue(Screen.waitFor(() -> pdf.getText().length() > 0));
		assertEquals("PDF 文档，共 3 页", pdf.getText().toString());
		assertTrue(!loading.isShowing());
		assertEquals(View.GONE, reader.findViewById(R.id.ll_error).getVisibility());

		// gone from the server, the file still opens from the disk cache
		TestBackend.get().store.files.remove(url.substring(url.indexOf("/fs/") + 3));
		TextView again = open(url).findViewById(R.id.pdfView);
		assertTrue(Screen.waitFor(() -> again.getText().length() > 0));
		assertEquals("PDF 文档，共 3 页", again.getText().toString());
	}

	@Test
	public void aBadAddressOrAFileThatIsNoPdfShowsTheErrorPanel() {
		PdfReaderActivity reader = open(TestBackend.get().fileUrl("/protocol/none.pdf"));
		assertTrue(Screen.waitFor(() -> reader.findViewById(R.id.ll_error).getVisibility() == View.VISIBLE));
		PdfReaderActivity image = open(TestBackend.get().fileUrl("/statics/images/banner.png"));
		assertTrue(Screen.waitFor(() -> image.findViewById(R.id.ll_error).getVisibility() == View.VISIBLE));
		// Neither failure leaves the loading dialog open.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}
}
