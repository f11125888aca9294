/*
 * Drives the whole takePicture flow through QuickSendExample's helpers. The page calls the
 * plug-in, the camera screen takes a picture from the stubbed camera, and the review screen
 * accepts or cancels. Each finished screen's result is handed back to the app until the page
 * receives its result. setUp resets the static stub state and starts a fresh app before each test,
 * so one test's camera state can't reach another.
 */
package com.obsatro.QuickSend;

import static com.obsatro.QuickSend.QuickSendExample.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;

import com.obsatro.plugins.camera.CameraActivity;
import com.obsatro.plugins.camera.CameraPreviewActivity;
import com.obsatro.plugins.camera.CustomCameraPreview;
import com.obsatro.stubs.ShadowPhotoCamera;

import java.io.File;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class QuickSendTest {
	/**
	 * The last two entries are the review screen's helper texts, and "Photo" shows as its header.
	 * With the 640x480 stub, these sizes give a 160x120 result.
	 */
	private static final String ARGS = "[50,\"Photo\",120,160,\"Retake\",\"Send\"]";
	private QuickSend app;
	private Page page;

	@Before
	public void setUp() {
		// Both stub fields are static and outlive a test, so they are reset here; an inUse left
		// true would make every camera open fail.
		ShadowPhotoCamera.picture = new File("stubs/photo.jpg"); // 640x480
		ShadowPhotoCamera.inUse = false;
		app = start();
		page = new Page();
	}

	@Test
	public void acceptedPhotoReachesThePageScaled() throws Exception {
		CameraPreviewActivity review = review(app, takePicture(app, page, new JSONArray(ARGS)).get());
		assertEquals("Photo", text(review, R.id.headerTitle));
		assertEquals(View.VISIBLE, review.findViewById(R.id.helperTextContainer).getVisibility());
		assertEquals("Retake", text(review, R.id.txtCancel));
		assertEquals("Send", text(review, R.id.txtConfirm));

		review.findViewById(R.id.button_accept).performClick();
		handBack(app, review);
		// Accepting on the review screen ends the flow: the page's last result is OK and carries
		// the JPEG as Base64.
		assertEquals(PluginResult.Status.OK.ordinal(), page.last().getStatus());
		byte[] jpeg = Base64.decode(page.last().getStrMessage(), Base64.DEFAULT);
		Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(160, photo.getWidth());
		assertEquals(120, photo.getHeight());
	}

	@Test
	public void failedCapturesReachThePageAsErrors() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a phone, where what is no picture decodes to null
		CameraActivity camera = takePicture(app, page, new JSONArray(ARGS)).get();
		File photo = new File(((Uri) camera.getIntent().getExtras().get(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue(photo.getParentFile().delete()); // the storage is gone before the picture is saved
		capture(camera);
		handBack(app, camera);
		// With its folder gone the picture can't be saved, and the page gets only the generic
		// message.
		assertEquals("Did not complete!", page.last().getStrMessage());

		page = new Page();
		ShadowPhotoCamera.picture = new File("pom.xml"); // saved, but no picture
		camera = takePicture(app, page, new JSONArray(ARGS)).get();
		capture(camera);
		handBack(app, camera);
		// Saved data that doesn't decode has its own message, which tells it apart from a failed
		// save.
		assertEquals("Unable to create bitmap!", page.last().getStrMessage());

		page = new Page();
		ShadowPhotoCamera.inUse = true;
		camera = takePicture(app, page, new JSONArray(ARGS)).get();
		// With the camera held elsewhere, the camera screen finishes during setup, and the page
		// gets the same message as for a failed save.
		assertTrue(camera.isFinishing());
		handBack(app, camera);
		assertEquals("Did not complete!", page.last().getStrMessage());
	}

	@Test
	public void cancelOnCameraReportsTheCancel() throws Exception {
		CameraActivity camera = takePicture(app, page, new JSONArray(ARGS)).get();
		camera.findViewById(R.id.button_cancel).performClick();
		assertTrue(camera.isFinishing());
		handBack(app, camera);
		assertEquals(PluginResult.Status.ERROR.ordinal(), page.last().getStatus());
		assertEquals("Camera cancelled.", page.last().getStrMessage());
	}

	@Test
	public void cancelOnReviewOpensTheCameraAgain() throws Exception {
		CameraActivity camera = takePicture(app, page, new JSONArray(ARGS)).get();
		CameraPreviewActivity review = review(app, camera);
		review.findViewById(R.id.button_cancel).performClick();
		handBack(app, review);

		// Cancel on review starts a new camera screen that writes to the same output Uri. So far
		// the page has exactly one result, a NO_RESULT, and no error.
		CameraActivity again = open(app, CameraActivity.class).get();
		assertEquals(camera.getIntent().getExtras().get(MediaStore.EXTRA_OUTPUT), again.getIntent().getExtras().get(MediaStore.EXTRA_OUTPUT));
		assertEquals(1, page.results.size());
		assertEquals(PluginResult.Status.NO_RESULT.ordinal(), page.last().getStatus());
	}

	@Test
	public void helperTextsHideWhenEitherIsMissing() throws Exception {
		// One case gives the text "null" and the other an empty string. Each pass starts a fresh
		// app, so open finds the screen that this pass started.
		for (String texts : new String[] { "\"Retake\",\"null\"", "\"\",\"Send\"" }) {
			QuickSend other = start();
			CameraPreviewActivity review = review(other, takePicture(other, new Page(), new JSONArray("[50,\"Photo\",120,160," + texts + "]")).get());
			assertEquals(texts, View.GONE, review.findViewById(R.id.helperTextContainer).getVisibility());
		}
	}

	@Test
	public void cameraScreenReleasesOnPauseAndTakesOnePicture() throws Exception {
		ActivityController<CameraActivity> controller = takePicture(app, page, new JSONArray(ARGS));
		CameraActivity screen = controller.get();
		FrameLayout frame = screen.findViewById(R.id.camera_preview);
		Camera first = camera(screen);
		View firstPreview = frame.getChildAt(0);

		// Pausing releases the camera and removes its preview; resuming opens a new camera and
		// adds a new preview bound to it.
		controller.pause();
		assertTrue(shadowOf(first).isReleased());
		assertEquals(0, frame.getChildCount());
		controller.resume();
		Camera second = camera(screen);
		assertNotSame(first, second);
		assertEquals(1, frame.getChildCount());
		CustomCameraPreview preview = (CustomCameraPreview) frame.getChildAt(0);
		assertNotSame(firstPreview, preview);
		preview.surfaceCreated(preview.getHolder()); // as Android does once the surface shows
		assertTrue(shadowOf(second).isPreviewing());
		assertSame(preview.getHolder(), shadowOf(second).getPreviewDisplay());

		screen.findViewById(R.id.button_accept).performClick();
		// A second press while focus is pending leaves the same autofocus callback in place, so
		// one focus result yields one picture and one finished screen.
		Object pending = ReflectionHelpers.getField(shadowOf(second), "autoFocusCallback");
		screen.findViewById(R.id.button_accept).performClick();
		assertSame(pending, ReflectionHelpers.getField(shadowOf(second), "autoFocusCallback"));
		shadowOf(second).invokeAutoFocusCallback(true, second);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void otherActionsAreNotHandled() throws Exception {
		// Unknown actions return false and send nothing to the page.
		assertFalse(plugin(app).execute("getPicture", new JSONArray(), page));
		assertTrue(page.results.isEmpty());
	}
}
