/*
 * Shows the bundled privacy page by inflating the privacy layout and loading a packaged HTML asset
 * into its WebView.
 */
package com.velverix.volume.booster;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class PrivacyActivity extends Activity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.privacy);
        WebView myWebView = findViewById(R.id.simpleWebView);
        myWebView.loadUrl("file:///android_asset/privacy.html");
    }
}
