/*
 * Stand-in for the StartApp ad SDK's ad object: the ad service is not rebuilt here. It shows no
 * ad; each call writes one log line (tag StartApp) naming the call, and does nothing more.
 */
package com.startapp.sdk.adsbase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.startapp.sdk.ads.splash.SplashConfig;

public class StartAppAd {
    public static final String TAG = "StartApp";

    public StartAppAd(Context context) {
        Log.i(TAG, "StartAppAd(" + context + ")");
    }

    public static void showSplash(Activity activity, Bundle bundle, SplashConfig config) {
        Log.i(TAG, "showSplash(" + activity + ", " + bundle + ", " + config + ")");
    }

    public void showAd() {
        Log.i(TAG, "showAd()");
    }

    public void loadAd() {
        Log.i(TAG, "loadAd()");
    }

    public void onPause() {
        Log.i(TAG, "onPause()");
    }

    public void onResume() {
        Log.i(TAG, "onResume()");
    }

    public void onBackPressed() {
        Log.i(TAG, "onBackPressed()");
    }
}
