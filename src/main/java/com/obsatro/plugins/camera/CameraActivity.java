/*
 * Captures one photo with the device camera and writes its JPEG bytes to the file whose Uri comes
 * in the launching intent's MediaStore.EXTRA_OUTPUT extra. The camera is opened in onCreate.
 * onPause releases it, and onResume reopens it, each time adding a new preview view to the frame
 * layout. Pressing capture runs autofocus and then takes the picture. The activity finishes with
 * RESULT_OK after a successful write, RESULT_FIRST_USER when the write fails or no camera opens,
 * and RESULT_CANCELED on cancel.
 */
package com.obsatro.plugins.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obsatro.QuickSend.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("NewApi")
public class CameraActivity extends Activity {
	/**
	 * Null after onPause releases it; onResume reads null as "must reopen".
	 */
	private Camera mCamera;
	private FrameLayout mFrameLayout;
	private CustomCameraPreview mPreview;
	/**
	 * Blocks a second capture while autofocus and takePicture are still pending; the picture
	 * callback and the cancel button reset it.
	 */
	private boolean pressed = false;
	private static final String TAG = "CameraActivity";
	private Button captureButton = null;
	private Button cancelButton = null;
	private Button emptyButton = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.camerapreview);
		
		// onResume runs right after onCreate and finds this camera non-null, so it does not open a
		// second one.
		mCamera = getCameraInstance();
		mPreview = new CustomCameraPreview(this, mCamera);
		mFrameLayout = findViewById(R.id.camera_preview);
		mFrameLayout.addView(mPreview);
		
		LinearLayout footer = findViewById(R.id.footer);
		
		captureButton = footer.findViewById(R.id.button_accept);
		cancelButton = footer.findViewById(R.id.button_cancel);
		emptyButton = footer.findViewById(R.id.button_wing);

		SetLayoutParameters();
		
		captureButton.setOnClickListener(
			new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					//perform image capture
					if (!pressed){
						pressed = true;
						// The picture is taken whatever success reports, so a failed focus still
						// captures.
						mCamera.autoFocus(new Camera.AutoFocusCallback() {
							@SuppressWarnings("deprecation")
							public void onAutoFocus(boolean success, Camera camera) {
								mCamera.takePicture(null, null, mPicture);
							}
						});
					}
				}
			}
		);
		
		cancelButton.setOnClickListener(
			new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					pressed = false;
					setResult(Activity.RESULT_CANCELED); // This returns the activity to the plugin with cancelled status
					finish();
				}
			}
		);
	}
	
	@Override
	protected void onPause() {
		// Releasing frees the camera while paused. Removing the preview keeps onResume from
		// stacking a second preview on the old one.
		if (mCamera != null) {
			mCamera.release();
			mFrameLayout.removeView(mPreview);
			mCamera = null;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mCamera == null) {
			mCamera = getCameraInstance();
			mPreview = new CustomCameraPreview(this, mCamera);
			mFrameLayout.addView(mPreview);
		}
		// Checked again after the reopen attempt, because getCameraInstance returns null instead
		// of throwing.
		if (mCamera == null) { // the camera can't be opened, for example another app holds it
			setResult(Activity.RESULT_FIRST_USER);
			finish();
		}
		super.onResume();
	}
	
	/**
	 * Opens the default camera, sets torch flash and rotates the display 90 degrees. Every
	 * exception is swallowed: if open fails the result is null, and if a later step throws, the
	 * opened camera is returned without the remaining settings.
	 */
	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open();		
			Camera.Parameters p=c.getParameters();
			p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			c.setParameters(p);
			c.setDisplayOrientation(90);
		} catch (Exception e) {
		}
		return c;
	}
	
	@SuppressWarnings("deprecation")
	private Camera.PictureCallback mPicture = new Camera.PictureCallback() {
		@SuppressLint("NewApi")
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// The Uri's path is used directly as a file path for the JPEG.
			Uri fileUri = (Uri) getIntent().getExtras().get(MediaStore.EXTRA_OUTPUT);
			File pictureFile = new File(fileUri.getPath());
		
			// A failed write returns RESULT_FIRST_USER, which the launcher reports as not completed.
			int result = Activity.RESULT_OK;
			try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
				fos.write(data);
			} catch (FileNotFoundException e) {
				Log.d(TAG, "File not found: " + e.getMessage());
				result = Activity.RESULT_FIRST_USER;
			} catch (IOException e) {
				Log.d(TAG, "Error accessing file: " + e.getMessage());
				result = Activity.RESULT_FIRST_USER;
			}
			
			// Set before finish so the launcher's onActivityResult receives this code.
			CameraActivity.this.setResult(result);
			pressed = false;
			finish();
		}
	};
	
	@SuppressWarnings("deprecation")
	private void SetLayoutParameters(){
		captureButton.setBackgroundResource(R.layout.buttoncapture);
		// Fixed pixel sizes are applied only below Android 4.0; newer versions keep the sizes from
		// the layout.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			Log.i(TAG,"OS lower than 4.0");
			
			ViewGroup.LayoutParams captureButtonParams = captureButton.getLayoutParams();
			captureButtonParams.width = 94;
			captureButtonParams.height = 80;
			captureButton.setLayoutParams(captureButtonParams);
			
			ViewGroup.LayoutParams cancelButtonParams = cancelButton.getLayoutParams();
			cancelButtonParams.width = 58;
			cancelButtonParams.height = 40;
			cancelButton.setLayoutParams(cancelButtonParams);
			
			ViewGroup.LayoutParams emptyButtonParams = emptyButton.getLayoutParams();
			emptyButtonParams.width = 58;
			emptyButtonParams.height = 40;
			emptyButton.setLayoutParams(emptyButtonParams);
		}
	}
}
