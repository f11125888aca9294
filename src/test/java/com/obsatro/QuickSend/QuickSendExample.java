package com.obsatro.QuickSend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.obsatro.plugins.camera.CameraActivity;
import com.obsatro.plugins.camera.CameraPreviewActivity;
import com.obsatro.stubs.ShadowPhotoCamera;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app under Robolectric and takes one picture the way a user does, then prints what
 * the page receives. The page's, the camera's and the user's parts are played here; the rest is
 * the app's own work.
 *
 * mvn -q test -Dtest=QuickSendExample -Dpicture=stubs/photo.jpg -Dargs='[70,"Receipt",600,800,"Retake","Send"]'
 */
@RunWith(RobolectricTestRunner.class)
public class QuickSendExample {
	/** The page's callback: records and prints each result that the plug-in sends. */
	static class Page extends CallbackContext {
		final List<PluginResult> results = new ArrayList<>();

		Page() {
			super("takePicture", null);
		}

		@Override
		public void sendPluginResult(PluginResult result) {
			if (finished) // as Cordova's own CallbackContext, which drops what follows the last result
				return;
			finished = !result.getKeepCallback();
			results.add(result);
			System.out.println("Page receives " + PluginResult.Status.values()[result.getStatus()]
					+ (result.getStrMessage() == null ? "" : ": " + abbreviate(result.getStrMessage())));
		}

		PluginResult last() {
			return results.get(results.size() - 1);
		}
	}

	static String abbreviate(String text) {
		return text.length() > 40 ? text.substring(0, 40) + "... (" + text.length() + " characters)" : text;
	}

	/** Starts the launcher activity. */
	static QuickSend start() {
		return Robolectric.buildActivity(QuickSend.class).setup().get();
	}

	/** The plug-in that Cordova registered from config.xml. */
	static CordovaPlugin plugin(QuickSend app) {
		CordovaWebViewEngine.EngineView view = (CordovaWebViewEngine.EngineView) app.findViewById(100);
		return view.getCordovaWebView().getPluginManager().getPlugin("CustomCamera");
	}

	/** Opens the screen that the app started last, as Android does. */
	static <T extends Activity> ActivityController<T> open(QuickSend app, Class<T> screen) {
		Intent intent = shadowOf(app).getNextStartedActivityForResult().intent;
		if (!intent.getComponent().getClassName().equals(screen.getName()))
			throw new AssertionError("Started " + intent.getComponent() + ", not " + screen.getName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** Hands a finished screen's result back to the app. */
	static void handBack(QuickSend app, Activity screen) {
		shadowOf(app).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	static Camera camera(CameraActivity screen) {
		return ReflectionHelpers.getField(screen, "mCamera");
	}

	/** Presses the capture button, and the camera completes its focus. */
	static void capture(CameraActivity screen) {
		Camera camera = camera(screen);
		screen.findViewById(R.id.button_accept).performClick();
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
	}

	/** Calls takePicture from the page and opens the camera screen that the plug-in started. */
	static ActivityController<CameraActivity> takePicture(QuickSend app, Page page, JSONArray args) throws Exception {
		if (!plugin(app).execute("takePicture", args, page))
			throw new AssertionError("takePicture was not handled");
		return open(app, CameraActivity.class);
	}

	/** Takes the picture and opens the review screen that the plug-in started. */
	static CameraPreviewActivity review(QuickSend app, CameraActivity camera) {
		capture(camera);
		handBack(app, camera);
		return open(app, CameraPreviewActivity.class).get();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void takeOnePicture() throws Exception {
		ShadowPhotoCamera.picture = new File(System.getProperty("picture", "stubs/photo.jpg"));
		JSONArray args = new JSONArray(System.getProperty("args", "[70,\"Receipt\",600,800,\"Retake\",\"Send\"]"));
		QuickSend app = start();
		Page page = new Page();

		CameraPreviewActivity review = review(app, takePicture(app, page, args).get());
		System.out.println("Review screen: " + text(review, R.id.headerTitle));
		if (review.findViewById(R.id.helperTextContainer).getVisibility() == View.VISIBLE)
			System.out.println("Helper texts: " + text(review, R.id.txtCancel) + " / " + text(review, R.id.txtConfirm));
		review.findViewById(R.id.button_accept).performClick();
		handBack(app, review);

		PluginResult result = page.last();
		byte[] jpeg = Base64.decode(result.getStrMessage(), Base64.DEFAULT);
		Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		File out = new File("target/picture.jpg");
		Files.write(out.toPath(), jpeg);
		System.out.println("Result: " + PluginResult.Status.values()[result.getStatus()] + ", Base64 length "
				+ result.getStrMessage().length() + ", JPEG " + photo.getWidth() + "x" + photo.getHeight() + ", written to " + out);
	}
}
