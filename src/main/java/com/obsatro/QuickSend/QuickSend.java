/*
 * Launcher activity: runs CordovaActivity's own setup first, then loads the page named by
 * launchUrl.
 */
package com.obsatro.QuickSend;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class QuickSend extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
