/*
 * Shows a captured JPEG for review and returns the user's choice to the launcher. Four intent
 * extras are read: the JPEG bytes under MediaStore.EXTRA_OUTPUT, a page title, and the confirm and
 * cancel helper texts. The image is drawn in a WebView as a base64 data URI inside a small HTML
 * page. Accept returns RESULT_OK and cancel returns RESULT_CANCELED; on cancel the launcher starts
 * a new capture.
 */
package com.obsatro.plugins.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.obsatro.QuickSend.R;

import java.lang.reflect.Method;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class CameraPreviewActivity extends Activity {
	private static final String TAG = "CameraPreviewActivity"; 
	private Button acceptButton = null;
	private Button cancelButton = null;
	private Button emptyButton = null;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.review);
		
		// Stretches the window to the full screen in both directions.
		getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		getWindow().setBackgroundDrawableResource(R.drawable.backgroundandroid);

		LinearLayout footer = findViewById(R.id.footer);
		
		acceptButton = footer.findViewById(R.id.button_accept);
		cancelButton = footer.findViewById(R.id.button_cancel);
		emptyButton = footer.findViewById(R.id.button_wing);
		
		SetLayoutParameters();
		SetupPageTitle();
		
		// Unlike in CameraActivity, this extra carries raw JPEG bytes rather than a Uri.
		byte[] byteArray = (byte[]) this.getIntent().getExtras().get(MediaStore.EXTRA_OUTPUT);
		SetupImageView(byteArray);
		
		String confirmHelperText = (String) this.getIntent().getExtras().get("ConfirmHelperText");
		String cancelHelperText = (String) this.getIntent().getExtras().get("CancelHelperText");
		// Both helper texts are shown only when each one is non-empty and is not the literal
		// string "null". If either fails this test, the container keeps its layout visibility.
		if((!confirmHelperText.equals("null") && !confirmHelperText.isEmpty()) &&
		   (!cancelHelperText.equals("null") && !cancelHelperText.isEmpty())){
			LinearLayout helperTextContainer = findViewById(R.id.helperTextContainer);
			helperTextContainer.setVisibility(View.VISIBLE);
			TextView confirmTextView = helperTextContainer.findViewById(R.id.txtConfirm);
			confirmTextView.setText(confirmHelperText);
			
			TextView cancelTextView = helperTextContainer.findViewById(R.id.txtCancel);
			cancelTextView.setText(cancelHelperText);
		}
		
		acceptButton.setOnClickListener(
			new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
		);
		
		cancelButton.setOnClickListener(
			new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					setResult(Activity.RESULT_CANCELED); // This returns the activity to the plugin with cancelled status
					finish();
				}
			}
		);
	}
	
	@SuppressWarnings("deprecation")
	public void SetupImageView(byte[] byteArray){
		try{
			WebView webView = findViewById(R.id.webview);
			// Wide viewport together with overview mode makes the page open zoomed out to fit the
			// screen width.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			
	        // From Honeycomb on, the on-screen zoom buttons are hidden while pinch zoom stays on.
	        // Older versions reach getZoomButtonsController by reflection and hide its container.
	        // If the reflection throws, the catch block logs the error and skips everything after
	        // it, including loading the image.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	        	webView.getSettings().setDisplayZoomControls(false);
	        else {
	        	Method m = webView.getClass().getMethod("getZoomButtonsController");
	        	ZoomButtonsController zoom_controller = (ZoomButtonsController) m.invoke(webView, (Object[]) null);
	        	zoom_controller.getContainer().setVisibility(View.GONE);
	        }
	        
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setScrollbarFadingEnabled(true);
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webView.setBackgroundColor(Color.TRANSPARENT);
			
			// Base64.DEFAULT breaks the output into lines.
			String imageBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
			// In the format string "%%" yields "%25", the percent-escaped '%'. loadData decodes
			// it, because with a null encoding it treats the data as URL-encoded, so the image
			// gets width 100%.
			String html = String.format("<body style=\"margin:0;padding:0;border:0;\"><img width=\"100%%25\" src=\"data:image/jpeg;base64,%s\" /></div>", imageBase64);
			
			webView.loadData(html, "text/html; charset=UTF-8", null);
			
		}catch (Exception ex){
			Log.d(TAG, "There was problem setting the Image in Webview: " + ex.getMessage());
		}
	}
	
	// Any exception, such as a missing extras bundle, is logged and the header keeps its layout
	// text.
	private void SetupPageTitle(){
		try{
			TextView textView = findViewById(R.id.headerTitle);
			if(textView != null){
				String pageTitle = (String) this.getIntent().getExtras().get("PageTitle");
				textView.setText(pageTitle);
			}
		}
		catch(Exception ex){
			Log.d(TAG, "There was problem setting the page title: " + ex.getMessage());
		}
	}
	
	@SuppressWarnings("deprecation")
	private void SetLayoutParameters(){
		acceptButton.setBackgroundResource(R.layout.buttonaccept);
		// As in CameraActivity, the fixed pixel sizes are applied only below Android 4.0.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			ViewGroup.LayoutParams acceptButtonParams = acceptButton.getLayoutParams();
			acceptButtonParams.width = 94;
			acceptButtonParams.height = 80;
			acceptButton.setLayoutParams(acceptButtonParams);
			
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
