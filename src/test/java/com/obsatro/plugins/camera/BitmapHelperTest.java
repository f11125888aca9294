/*
 * Checks BitmapHelper.decodeFile's fit-inside sizing on a 640x480 JPEG, and its null for data that
 * isn't a picture.
 */
package com.obsatro.plugins.camera;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import java.io.File;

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
		File photo = new File("stubs/photo.jpg"); // 640x480
		// With no limits, the loop keeps inSampleSize at 1, because 640/2 is below 640.
		assertSize(640, 480, BitmapHelper.decodeFile(photo, -1, -1, true));
		// Fit inside a box: the tighter side sets the scale.
		assertSize(160, 120, BitmapHelper.decodeFile(photo, 160, 160, true));
		// 400*480=192000 exceeds 150*640=96000, so the height sets the scale: 640*150/480 = 200.
		assertSize(200, 150, BitmapHelper.decodeFile(photo, 400, 150, true));
		// One side given.
		assertSize(160, 120, BitmapHelper.decodeFile(photo, -1, 120, true));
		// The height is round(480*300/640)=225. Since 640/2 and 480/2 still cover 300x225, the
		// file decodes at 320x240 and is then scaled down.
		assertSize(300, 225, BitmapHelper.decodeFile(photo, 300, -1, false));

		ShadowBitmapFactory.setAllowInvalidImageData(false); // as a phone: no picture from other data
		assertNull(BitmapHelper.decodeFile(new File("pom.xml"), 160, 120, true));
	}
}
