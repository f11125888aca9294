/*
 * Binds a camera that was already opened to this surface and starts its live picture when Android
 * creates or resizes the surface. The view never opens or releases the camera, and any failure is
 * only logged.
 */
package com.obsatro.plugins.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the camera's live picture. CameraActivity opens and releases the camera itself.
 */
@SuppressWarnings("deprecation")
public class CustomCameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "CustomCameraPreview";
	private final Camera mCamera;

	public CustomCameraPreview(Context context, Camera camera) {
		super(context);
		mCamera = camera;
		getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
			Log.d(TAG, "Error starting camera preview: " + e.getMessage());
		}
	}

	/**
	 * A resize stops the preview, then reruns surfaceCreated to bind the holder again and restart
	 * it; a failed stop is logged but doesn't prevent the restart.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		try {
			mCamera.stopPreview();
		} catch (Exception e) {
			Log.d(TAG, "Error stopping camera preview: " + e.getMessage());
		}
		surfaceCreated(holder);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
