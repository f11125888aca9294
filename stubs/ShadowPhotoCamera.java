/*
 * Stand-in for the phone's camera, a device that can't be had here: a Robolectric shadow of
 * android.hardware.Camera that changes only open and takePicture. Open fails while `inUse` is
 * set. takePicture hands the JPEG callback the bytes of the picture file set in `picture`, where
 * Robolectric's own shadow hands over an empty array.
 * src/test/resources/robolectric.properties installs it.
 */
package com.obsatro.stubs;

import android.hardware.Camera;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@SuppressWarnings("deprecation")
@Implements(Camera.class)
public class ShadowPhotoCamera extends ShadowCamera {
	/** What the lens sees: the JPEG file that each picture is. */
	public static File picture;
	/** Whether another app holds the camera, so that opening it fails as it does on a phone. */
	public static boolean inUse;

	@RealObject private Camera camera;

	@Implementation
	protected static Camera open() {
		if (inUse)
			throw new RuntimeException("Fail to connect to camera service");
		return ShadowCamera.open();
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		if (shutter != null)
			shutter.onShutter();
		if (jpeg != null) {
			try {
				jpeg.onPictureTaken(Files.readAllBytes(picture.toPath()), camera);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
}
