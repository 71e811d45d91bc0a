/*
 * Robolectric tests of the consent flow: they set the country on the shadow telephony service,
 * launch the main activity, then check the consent dialog, the saved flag and the order of ad
 * calls read back from the log. The last test calls AppUtils.isConsentRequired directly to fix the
 * SIM, network, locale fallback order.
 */
package com.velverix.volume.booster;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    final Context app = RuntimeEnvironment.getApplication();
    final TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

    /** What the app asked of the ad SDK stand-in, one call a line. */
    static List<String> adCalls() {
        List<String> calls = new ArrayList<String>();
        // Each ad call is logged as one message under this tag, so the list keeps the calls in
        // order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StartApp")) calls.add(item.msg);
        return calls;
    }

    static int count(String prefix) {
        int n = 0;
        for (String call : adCalls()) if (call.startsWith(prefix)) n++;
        return n;
    }

    @Test
    public void euSimAsksFirstThenShowsSplash() {
        // Lower case works because isConsentRequired upper-cases the code before looking it up.
        shadowOf(telephony).setSimCountryIso("de");
        VolumeBoosterMain activity = MainScreenTest.launch().get();

        Dialog gdpr = ShadowDialog.getLatestDialog();
        assertTrue(gdpr.isShowing());
        assertEquals(0, count("showSplash"));

        gdpr.findViewById(R.id.okBtn).performClick();
        assertFalse(gdpr.isShowing());
        // The second launch below relies on this flag to skip the dialog.
        assertTrue(activity.getPreferences(Activity.MODE_PRIVATE).getBoolean("gdpr_dialog_was_shown", false));
        assertEquals(1, count("showSplash"));
        List<String> calls = adCalls();
        // The consent call must come second to last, with true as its last argument, directly
        // before the splash call.
        assertTrue(calls.toString(), calls.get(calls.size() - 2).matches("setUserConsent\\(.*, pas, \\d+, true\\)"));
        assertTrue(calls.get(calls.size() - 1).endsWith("theme=BLAZE logo=2130968579)"));

        MainScreenTest.launch();
        // Still one dialog in total, while the splash is shown a second time.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(2, count("showSplash"));
    }

    @Test
    public void outsideGdprShowsSplashAtOnce() {
        shadowOf(telephony).setSimCountryIso("us");
        MainScreenTest.launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, count("showSplash"));
        assertEquals(1, count("setUserConsent"));
    }

    @Test
    public void countryComesFromSimThenNetworkThenLocale() {
        // No SIM country is set yet, so the network's "fr" decides; once the SIM says "us" it
        // takes precedence.
        shadowOf(telephony).setNetworkCountryIso("fr");
        assertTrue(AppUtils.isConsentRequired(app));
        shadowOf(telephony).setSimCountryIso("us");
        assertFalse(AppUtils.isConsentRequired(app));

        // Empty strings count as missing, so the locale is used: the UK's country GB is in the
        // set, the US's is not.
        shadowOf(telephony).setSimCountryIso("");
        shadowOf(telephony).setNetworkCountryIso("");
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.UK);
            assertTrue(AppUtils.isConsentRequired(app));
            Locale.setDefault(Locale.US);
            assertFalse(AppUtils.isConsentRequired(app));
        } finally {
            // The default locale is process-wide, so it is put back whatever the assertions do.
            Locale.setDefault(before);
        }
    }
}
