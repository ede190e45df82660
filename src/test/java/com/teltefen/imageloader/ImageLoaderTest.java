package com.teltefen.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.teltefen.zhelitou.AppTestRunner;
import com.teltefen.zhelitou.Screen;
import com.teltefen.zhelitou.cache.DiskLruCacheMgr;
import com.zhelitou.backend.TestBackend;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** ImageLoader (no caller in the tree): network, then memory, then disk. */
@RunWith(AppTestRunner.class)
public class ImageLoaderTest {

	static Bitmap load(ImageLoader loader, String url) {
		// One-slot arrays: the callback lambda can only capture effectively final locals.
		Bitmap[] got = {null};
		boolean[] done = {false};
		// a view on a screen: the loader posts its result to the view
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView view = new ImageView(screen);
		screen.setContentView(view);
		loader.load(view, url, (v, bitmap) -> {
			got[0] = bitmap;
			done[0] = true;
		});
		// Fails the test when no result arrives within 10 s; a null from the loader is returned as
		// null.
		assertTrue(Screen.waitFor(() -> done[0]));
		return got[0];
	}

	@Test
	public void fromTheServerThenMemoryThenDisk() {
		Application app = RuntimeEnvironment.getApplication();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Width 24 and height 12 differ, so each load checks one side. PNG ignores the quality
		// 100.
		Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		TestBackend.get().store.files.put("/statics/images/loader.png", png.toByteArray());
		String url = TestBackend.get().fileUrl("/statics/images/loader.png");

		ImageLoader loader = new ImageLoader(app);
		assertEquals(24, load(loader, url).getWidth());
		// The disk copy may not be there yet when the first load returns, so the test waits for
		// it.
		assertTrue(Screen.waitFor(() -> DiskLruCacheMgr.getInstance(app, DiskLruCacheMgr.CACHE_TYPE.IMAGE_CACHE).getBytes(url) != null));
		// gone from the server: memory, then (a new loader starts with empty memory) the disk still have it
		TestBackend.get().store.files.remove("/statics/images/loader.png");
		assertEquals(12, load(loader, url).getHeight());
		assertNotNull(load(new ImageLoader(app), url));
		// A file the server doesn't have and nothing cached gives null.
		assertNull(load(loader, TestBackend.get().fileUrl("/statics/images/none.png")));
	}
}
