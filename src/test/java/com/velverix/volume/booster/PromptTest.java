/*
 * Tests the rating and sharing prompts that follow completed boost-and-restore cycles: how many
 * cycles pass before each appears and what No, Yes and Later do to it, plus AppUtils.openAppPage
 * falling back to the web store page when nothing handles the market scheme. Dialogs are found by
 * title among all shown ones, since both prompts may be open together.
 */
package com.velverix.volume.booster;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import unnamed.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromptTest {
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric resets app data between tests, so each test's prompt counts start from the
     * preference defaults.
     */
    final VolumeBoosterMain activity = MainScreenTest.launch().get();

    /** A boost, then a restore whose dialog is confirmed with OK. */
    void boostAndRestore() {
        activity.toggleBoost();
        activity.toggleBoost();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
    }

    /** The newest dialog with this title that is showing, or null. */
    static AlertDialog showing(String title) {
        // Closed dialogs stay in the shown list, so isShowing keeps only open ones.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && dialog instanceof AlertDialog
                    && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle())))
                return (AlertDialog) dialog;
        return null;
    }

    static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Idling the main looper runs whatever the click posted before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ratingShowsAfterCountdownNoKeepsItYesEndsIt() {
        String rate = app.getString(R.string.rate);
        // Three cycles pass with no rating dialog; the fourth shows it.
        for (int i = 0; i < 3; i++) {
            boostAndRestore();
            assertNull(showing(rate));
        }
        boostAndRestore();
        // No starts nothing, and the prompt is back after the very next cycle.
        click(showing(rate), AlertDialog.BUTTON_POSITIVE); // No
        assertNull(shadowOf(activity).getNextStartedActivity());

        boostAndRestore();
        click(showing(rate), AlertDialog.BUTTON_NEGATIVE); // Yes
        // Yes opens the app's page through the market scheme, and after that no cycle shows the
        // prompt again.
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        for (int i = 0; i < 4; i++) {
            boostAndRestore();
            assertNull(showing(rate));
        }
    }

    @Test
    public void shareLaterStartsCountdownAgainAndYesOpensLink() {
        String share = app.getString(R.string.share);
        // The share prompt also first appears on the fourth cycle; the rating dialog may be open
        // as well, which is why it is looked up by title.
        for (int i = 0; i < 4; i++) boostAndRestore();
        click(showing(share), AlertDialog.BUTTON_NEUTRAL); // Later

        // Later resets the countdown: three more cycles pass without the prompt and the fourth
        // shows it again.
        for (int i = 0; i < 3; i++) {
            boostAndRestore();
            assertNull(showing(share));
        }
        boostAndRestore();
        click(showing(share), AlertDialog.BUTTON_NEGATIVE); // Yes
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(app.getString(R.string.http_link), intent.getDataString());
    }

    @Test
    public void storePageFallsBackToWebWithoutStoreApp() {
        // A browser activity that handles only https VIEW intents; with checkActivities on,
        // starting the market URL finds no handler and throws ActivityNotFoundException, so
        // openAppPage retries with the web URL.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, filter);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        AppUtils.openAppPage(activity, "com.velverix.volume.booster");

        assertEquals("https://play.google.com/store/apps/details?id=com.velverix.volume.booster",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
