package com.obsatro.plugins.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapHelper {
	/**
	 * Decodes the file so that it fits inside targetWidth x targetHeight, keeping the aspect
	 * ratio. A side of -1 has no limit, and with both -1 the photo keeps its size. Returns null
	 * when the file can't be decoded.
	 */
	public static Bitmap decodeFile(File file, int targetWidth, int targetHeight, boolean filter) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int width = options.outWidth;
		int height = options.outHeight;
		if (width <= 0 || height <= 0)
			return null;

		int newWidth = width;
		int newHeight = height;
		if (targetWidth != -1 || targetHeight != -1) {
			// The side whose limit is tighter sets the scale.
			if (targetHeight == -1 || (targetWidth != -1 && (long) targetWidth * height <= (long) targetHeight * width)) {
				newWidth = targetWidth;
				newHeight = Math.max(1, Math.round((float) height * targetWidth / width));
			} else {
				newHeight = targetHeight;
				newWidth = Math.max(1, Math.round((float) width * targetHeight / height));
			}
		}

		// The largest power of two that keeps the decoded picture at or above the new size.
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while (width / (options.inSampleSize * 2) >= newWidth && height / (options.inSampleSize * 2) >= newHeight)
			options.inSampleSize *= 2;
		Bitmap sampled = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		if (sampled == null)
			return null;
		Bitmap scaled = Bitmap.createScaledBitmap(sampled, newWidth, newHeight, filter);
		if (scaled != sampled)
			sampled.recycle();
		return scaled;
	}
}
