package com.obsatro.plugins.camera;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class BitmapHelperTest {
	private static void assertSize(int width, int height, Bitmap bitmap) {
		assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
	}

	@Test
	public void decodesScaledToFitTheTarget() throws Exception {
		File photo = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		assertSize(640, 480, BitmapHelper.decodeFile(photo, -1, -1, true));
		// Fit inside a box: the tighter side sets the scale.
		assertSize(160, 120, BitmapHelper.decodeFile(photo, 160, 160, true));
		assertSize(200, 150, BitmapHelper.decodeFile(photo, 400, 150, true));
		// One side given.
		assertSize(160, 120, BitmapHelper.decodeFile(photo, -1, 120, true));
		assertSize(300, 225, BitmapHelper.decodeFile(photo, 300, -1, false));

		File text = File.createTempFile("text", ".jpg");
		Files.write(text.toPath(), "not a picture".getBytes());
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as a phone: no picture from other data
		assertNull(BitmapHelper.decodeFile(text, 160, 120, true));
	}
}
