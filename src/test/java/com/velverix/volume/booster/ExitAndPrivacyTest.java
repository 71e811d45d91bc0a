/*
 * Tests the back-button exit dialog, whose three buttons finish the activity, go to the home
 * screen or open the more-apps link, and the privacy menu item, which starts PrivacyActivity
 * showing an HTML page from the bundled assets.
 */
package com.velverix.volume.booster;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitAndPrivacyTest {
    /**
     * A field initialiser, and JUnit makes a new instance per test, so each test gets a freshly
     * launched activity.
     */
    final VolumeBoosterMain activity = MainScreenTest.launch().get();

    AlertDialog exitDialog() {
        // Back does not finish the activity; it opens the exit dialog, identified by its title.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exit_dialog_title), shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void backAsksAndExitFinishes() {
        assertFalse(activity.isFinishing());
        PromptTest.click(exitDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void minimizeGoesHomeAndKeepsRunning() {
        PromptTest.click(exitDialog(), AlertDialog.BUTTON_NEGATIVE);
        // Minimize sends a main intent with the home category instead of finishing.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());
        // The log also covers the launch, so this counts showAd calls from both the launch and the
        // minimize.
        assertEquals(1, ConsentTest.count("showAd"));
    }

    @Test
    public void moreAppsOpensStoreAndKeepsRunning() {
        PromptTest.click(exitDialog(), AlertDialog.BUTTON_NEUTRAL);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.more_apps_link), intent.getDataString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void privacyMenuItemOpensBundledPage() throws Exception {
        // The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.item_privacy);
        assertEquals(activity.getString(R.string.privacy_policy), item.getTitle().toString());
        activity.onOptionsItemSelected(item);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());

        // The intent the main activity started is used to build PrivacyActivity, as the system
        // would.
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        WebView web = privacy.findViewById(R.id.simpleWebView);
        assertEquals("file:///android_asset/privacy.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream page = privacy.getAssets().open("privacy.html")) {
            // A positive first byte shows the page exists in the assets and is not empty.
            assertTrue(page.read() > 0);
        }
    }
}
