/*
 * Stand-in for the StartApp ad SDK's entry point: the ad service is not rebuilt here. It keeps
 * nothing; the call writes one log line (tag StartApp) with its arguments.
 */
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
        Log.i(StartAppAd.TAG, "setUserConsent(" + context + ", " + consentType + ", " + timestamp + ", " + enabled + ")");
    }
}
