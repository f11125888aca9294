package com.obsatro.plugins.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.apache.cordova.camera.CameraLauncher;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Handles only "takePicture". CameraActivity (request 1) writes the photo, which is then scaled
 * and recompressed. CameraPreviewActivity (request 2) shows it, accepting sends the Base64 JPEG to
 * the page, and cancelling starts a new capture.
 */
public class CustomCameraLauncher extends CameraLauncher{
	private static final String TAG = "CustomCameraLauncher";
	private int mQuality = 50;
	private String navBarTitle;
	private int targetHeight;
	private int targetWidth;
	private String cancelHelperText;
	private String confirmHelperText;
	private String imageSrc;
	private File photo;
	private Uri imageUri;
	private byte[] byteArray;
	public String callbackId;
	
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		boolean processed = true;
		
		//Se sobreescribe la implementacion solamente de la captura del imagen de la camara y se acoje a la callback que necesitamos.
		if (action.equals("takePicture")) {
			// Argument order: quality, title, target height, target width, cancel helper text,
			// confirm helper text. Height comes before width.
			this.mQuality = args.getInt(0);
			this.navBarTitle = args.getString(1);// This needs to be added in order to get the title from the call made in the cordova.exec
			this.targetHeight = args.getInt(2);
			this.targetWidth = args.getInt(3);
			this.cancelHelperText = args.getString(4);
			this.confirmHelperText = args.getString(5);
			// Every size below 1 becomes -1, so zero and negative values reach BitmapHelper the
			// same way.
			if(this.targetWidth < 1)
				this.targetWidth = -1;
			if(this.targetHeight < 1)
				this.targetHeight = -1;
			try{
				this.takePicture();
			}
			catch(IllegalArgumentException ex){
				this.callbackContext.error("Illegal Argument Exception");
				this.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
				return true;
			}

			// NO_RESULT with keepCallback keeps the script callback open for the result sent later
			// from onActivityResult.
			PluginResult r = new PluginResult(PluginResult.Status.NO_RESULT);
			r.setKeepCallback(true);
			this.callbackContext.sendPluginResult(r);
		}
		else{
			//Llamada no reconocida por el plugin
			processed = false;
		}
		return processed;
	}
	
	public void takePicture() {
		Intent intent = new Intent(cordova.getActivity().getApplicationContext(), CameraActivity.class);
		// The file is always named Pic.jpg in the same directory, so each capture overwrites the
		// previous one.
		photo = createCaptureFile();

		this.imageUri = Uri.fromFile(photo);

		intent.putExtra( MediaStore.EXTRA_OUTPUT, this.imageUri);
		if (this.cordova != null) {
			this.cordova.startActivityForResult(this, intent, 1);
		}
	}
	 
	private File createCaptureFile() {
		return new File(getTempDirectoryPath(cordova.getActivity().getApplicationContext()), "Pic.jpg");
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case 1:// Camera activity results
			try {
				if (resultCode == Activity.RESULT_OK) {
					this.processResultFromCamera(intent);
					if (this.callbackContext.isFinished())
						break; // failPicture has already reported the error, so there is nothing to review.
					
					//Initiate the phase of the preview of the captured image.
			        Intent cameraPreviewIntent = new Intent(cordova.getActivity().getApplicationContext(), CameraPreviewActivity.class);
			        // The preview receives the recompressed JPEG bytes, not the file. byteArray is
			        // cleared once the preview starts, while imageSrc is kept for the OK result.
			        cameraPreviewIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.byteArray);
			        cameraPreviewIntent.putExtra("PageTitle", this.navBarTitle);
			        cameraPreviewIntent.putExtra("ConfirmHelperText", this.confirmHelperText);
			        cameraPreviewIntent.putExtra("CancelHelperText", this.cancelHelperText);
			        
					this.cordova.startActivityForResult(this, cameraPreviewIntent, 2);
					this.byteArray = null;
				} else if (resultCode == Activity.RESULT_CANCELED) {
					this.failPicture("Camera cancelled.");
				} else {
					this.failPicture("Did not complete!");
				}
			} catch (IOException e) {
				e.printStackTrace();
				this.failPicture("Error capturing image.");
			}
			break;
		case 2:
			if(resultCode == Activity.RESULT_OK){
				// imageSrc is the NO_WRAP Base64 of the recompressed JPEG, so it is a single line.
				this.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, imageSrc));
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// The user canceled the operation
				takePicture(); // Lets go again
			}
			break;
		}
	}

	private void processResultFromCamera(Intent intent) throws IOException {
		File imageFile = new File(this.imageUri.getPath());
		
		// Decodes the saved file scaled to the target size. If that fails, the intent's "data"
		// bitmap is tried next, when the camera returned an intent.
		Bitmap bitMap = BitmapHelper.decodeFile(imageFile, this.targetWidth, this.targetHeight, true);

		if(bitMap == null && intent != null)
		{
			Log.i(TAG, "bitMap is null..");
			bitMap = (Bitmap) intent.getExtras().get("data");
		}

		if(bitMap == null){
			Log.d(TAG, "Either have a null image path or bitmap");
			this.failPicture("Unable to create bitmap!");
		}
		else
		{
			this.processPicture(bitMap);
			// processPicture has already copied the bytes, so the bitmap can be recycled.
			bitMap.recycle();
			System.gc();
			Runtime.getRuntime().gc();
		}
	}
	
	public void processPicture(Bitmap bitmap) {
		ByteArrayOutputStream jpeg_data = new ByteArrayOutputStream();
		try {
			// mQuality is the JPEG quality (0 to 100) received from the script. If compress
			// returns false, neither imageSrc nor byteArray changes.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, jpeg_data)) {
				byte[] jpegBytes = jpeg_data.toByteArray();
				byte[] output = Base64.encode(jpegBytes, Base64.NO_WRAP);
				this.imageSrc = new String(output);
				byteArray = jpegBytes;
			}
		} catch (Exception e) {
			this.failPicture("Error compressing image.");
		}
	}
	
	/**
	 * When external storage is mounted, the path is <external>/Android/data/<package>/cache/,
	 * otherwise the app's internal cache directory.
	 */
	private String getTempDirectoryPath(Context ctx) {
        File cache = null;

        // Prefer external storage when it is mounted, otherwise use internal storage
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cache = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + ctx.getPackageName() + "/cache/");
        } else {
            cache = ctx.getCacheDir();
        }

        // Create the cache directory if it doesn't exist
        if (!cache.exists()) {
            cache.mkdirs();
        }

        return cache.getAbsolutePath();
    }
}
