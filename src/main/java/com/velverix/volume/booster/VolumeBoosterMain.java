/*
 * Drives the main screen of a volume booster, where one image button switches between boosting and
 * restoring and the boosted flag is the state every dialog reads. onCreate first settles ad
 * consent and the splash, then creates VolumeController and PromptManager, inflates the layout and
 * wires the button through initLabels. A button click hands the label set for the current state to
 * SoundPlayTask. toggleBoost calls the version-specific VolumeController methods, builds the
 * summary dialog, then flips the flag. Rating and sharing prompts are gated by PromptManager
 * countdowns, and back presses go through a three-button exit dialog.
 */
package com.velverix.volume.booster;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.startapp.sdk.ads.splash.SplashConfig;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.PromptManager;
import unnamed.SoundPlayTask;
import unnamed.VolumeController;

public class VolumeBoosterMain extends Activity {
    /**
     * True after a boost and false after a restore. toggleBoost flips it only after
     * showBoostDialog has built its text, so that text sees the old value.
     */
    public boolean boosted = false;
    /**
     * Created in onCreate before initLabels. onDestroy calls restoreSavedVolumes on it whatever
     * the state.
     */
    public VolumeController volumeController;

    /**
     * Each set has eight entries from initLabels: seven stream labels in a fixed order (alarm,
     * dtmf, music, notification, ring, system, voice call), then a finish line.
     */
    public String[] boostLabels;
    public String[] restoreLabels;

    /**
     * Created as a field with the activity as context; onPause and onResume forward lifecycle
     * events to it, and showAd uses it.
     */
    public StartAppAd startAppAd = new StartAppAd(this);

    public PromptManager promptManager;

    public void toggleBoost() {
        // When boosted is true this restores, otherwise it maximizes. On API 23 and above the
        // DND-specific VolumeController methods are used instead of the plain ones.
        if (boosted) {
            if (Build.VERSION.SDK_INT < 23)
                volumeController.restoreSavedVolumes();
            else if (Build.VERSION.SDK_INT >= 23)
                volumeController.restoreVolumesForDnd();
            ((ImageButton) findViewById(R.id.btn_volume)).setImageResource(R.drawable.boost_off);
        } else {
            if (Build.VERSION.SDK_INT < 23)
                volumeController.setMaxVolumes();
            else if (Build.VERSION.SDK_INT >= 23)
                volumeController.maximizeVolumesForDnd();
            ((ImageButton) findViewById(R.id.btn_volume)).setImageResource(R.drawable.boost_on);
        }
        // The dialog is built before the flag flips, so its message describes the action just
        // taken. Its OK handler runs later and reads the flipped value. Example: boosting from
        // false shows the boost text, and OK then sees true and calls showAd.
        showBoostDialog();
        boosted = !boosted;
    }

    /**
     * Records the choice with the ad SDK under "pas" with the current time, then marks the consent
     * dialog as shown so checkConsentAndShowSplash skips it on later launches.
     */
    public final void saveUserConsent(boolean isPAS) {
        StartAppSDK.setUserConsent(VolumeBoosterMain.this, "pas", System.currentTimeMillis(), isPAS);
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before saveUserConsent returns and
        // the caller runs its callback.
        prefs.edit().putBoolean("gdpr_dialog_was_shown", true).commit();
    }

    /**
     * Must run after setContentView, because the final step, setupBoostButton, looks up btn_volume
     * in the inflated layout.
     */
    public final void initLabels() {
        ArrayList<String> boostLabelsList = new ArrayList<String>();
        boostLabelsList.add(getString(R.string.boost_dialog_alarm));
        boostLabelsList.add(getString(R.string.boost_dialog_dtmf));
        boostLabelsList.add(getString(R.string.boost_dialog_music));
        boostLabelsList.add(getString(R.string.boost_dialog_notification));
        boostLabelsList.add(getString(R.string.boost_dialog_ring));
        boostLabelsList.add(getString(R.string.boost_dialog_system));
        boostLabelsList.add(getString(R.string.boost_dialog_voice_call));
        // add a finish line...
        boostLabelsList.add(getString(R.string.boost_dialog_finish_optimizations));
        // convert from list to array...
        boostLabels = boostLabelsList.toArray(new String[boostLabelsList.size()]);
        // Reusing the list leaves boostLabels unchanged, since toArray already copied the elements
        // into their own array.
        boostLabelsList.clear();
        // done BOOST, now...RESTORE...
        boostLabelsList.add(getString(R.string.restore_dialog_alarm));
        boostLabelsList.add(getString(R.string.restore_dialog_dtmf));
        boostLabelsList.add(getString(R.string.restore_dialog_music));
        boostLabelsList.add(getString(R.string.restore_dialog_notification));
        boostLabelsList.add(getString(R.string.restore_dialog_ring));
        boostLabelsList.add(getString(R.string.restore_dialog_system));
        boostLabelsList.add(getString(R.string.restore_dialog_voice_call));
        // create also the finish msg for restore task
        boostLabelsList.add(getString(R.string.restore_dialog_finish_optimizations));
        // convert from list to array...
        restoreLabels = boostLabelsList.toArray(new String[boostLabelsList.size()]);

        setupBoostButton();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; only the exit dialog's Exit button reaches
        // the superclass onBackPressed.
        showExitDialog();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Runs before setContentView. When consent has not been answered, the splash waits until a
        // GDPR dialog button runs its callback.
        checkConsentAndShowSplash(bundle, null);

        // Both helpers take the activity as context and must exist before initLabels wires the
        // button, whose click path relies on them.
        volumeController = new VolumeController(this);
        promptManager = new PromptManager(this);

        setContentView(R.layout.activity_volume_booster_main);

        // initialize the labels...
        initLabels();

        // set initial state for Boost button
        ImageButton btn = findViewById(R.id.btn_volume);
        // Starts with the off image, matching the initial boosted value of false.
        btn.setImageResource(R.drawable.boost_off);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Called whatever boosted and the API level are, unlike toggleBoost, which uses
        // restoreVolumesForDnd on API 23 and above.
        volumeController.restoreSavedVolumes();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the privacy item is handled here; every other item goes to the default handling.
        if (item.getItemId() == R.id.item_privacy) {
            Intent intent = new Intent(VolumeBoosterMain.this, PrivacyActivity.class);
            startActivity(intent);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    /**
     * The listener itself never changes boosted or the button image; it only picks a label set and
     * starts SoundPlayTask with this activity.
     */
    public final void setupBoostButton() {
        final ImageButton btn = findViewById(R.id.btn_volume);
        btn.setOnClickListener(new View.OnClickListener() {

            // Fields of the anonymous listener, overwritten on every click before they are used.
            String title = null;
            String[] messages = null;

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View v) {
                // if our device is HoneyComb or higher, use the new feature of executing an AsyncTask in parallel
                int stepPauseMillis = 30;

                // Both branches use the same title; only the label set differs, chosen from
                // boosted at click time.
                if (boosted) {
                    title = getString(R.string.please_wait);
                    messages = restoreLabels;
                } else {
                    title = getString(R.string.please_wait);
                    messages = boostLabels;
                }

                // On API 11 and above the task goes to the shared thread pool rather than the
                // default executor; older versions only offer execute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    new SoundPlayTask(VolumeBoosterMain.this, title, true, messages).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, stepPauseMillis);
                else
                    new SoundPlayTask(VolumeBoosterMain.this, title, true, messages).execute(stepPauseMillis);
            }
        });
    }

    public final void showSplash(Bundle bundle) {
        // Uses the BLAZE theme with the launcher icon as logo. The bundle is the one onCreate
        // received.
        SplashConfig splashConfig = new SplashConfig().setTheme(SplashConfig.Theme.BLAZE).setLogo(R.drawable.ic_launcher);

        StartAppAd.showSplash(this, bundle,
                splashConfig
        );
    }

    /**
     * There are three outcomes. If no consent is required, consent is set to true and the splash
     * shows at once. If consent is required and was already answered, the splash shows at once.
     * Otherwise the GDPR dialog appears and the splash follows whichever button is pressed.
     */
    public final void checkConsentAndShowSplash(final Bundle bundle, final Runnable runnable) {
        if (!AppUtils.isConsentRequired(this)) {
            StartAppSDK.setUserConsent (this,
                    "pas",
                    System.currentTimeMillis(),
                    true);
            showSplash(bundle);

        } else {
            // getPreferences returns this activity's own store, the same one saveUserConsent
            // writes the flag to.
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            boolean wasShown = prefs.getBoolean("gdpr_dialog_was_shown", false);
            if (wasShown) {
                showSplash(bundle);
            } else {
                showGdprDialog(new Runnable() {
                    @Override
                    public void run() {
                        showSplash(bundle);
                    }
                });
            }
        }
    }

    public final void openAppPage() {
        // Reached from the rating dialog's Yes button with this app's own package name.
        AppUtils.openAppPage(this, getPackageName());
    }

    public final void openWebLink() {
        // Reached from the share dialog's Yes button, opening the http_link string resource.
        AppUtils.openUrl(this, getString(R.string.http_link));
    }

    public final void showBoostDialog() {
        StringBuilder info = new StringBuilder();
        // The text depends on boosted when the dialog is built: restore gets two paragraphs, boost
        // gets three, joined by blank lines.
        if (boosted) {
            info.append(getString(R.string.restore_dialog_msg));
            info.append("\n\n");
            info.append(getString(R.string.restore_dialog_msg1));
        } else {
            info.append(getString(R.string.boost_dialog_msg));
            info.append("\n\n");
            info.append(getString(R.string.boost_dialog_msg1));
            info.append("\n\n");
            info.append(getString(R.string.boost_dialog_msg2));
        }

        // Not cancelable, so only OK closes it and triggers the follow-up action.
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog)).setIcon
                (android.R.drawable.ic_dialog_info).setTitle(getResources().getString(R.string.change_vol_dialog_title)).setMessage(info).setCancelable
                (false).setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface view, int arg1) {
                // boosted is read here at click time, after toggleBoost has flipped it. The rating
                // and share prompts each check their own countdown, so both may return without
                // showing anything.
                view.cancel();
                // show an ad when boosted, else ask for rating and sharing
                if (boosted){
                    showAd();
                }else {
                    showRatingDialog();
                    showShareDialog();
                }
            }
        }).create();
        dialog.show();
    }

    /**
     * All three buttons share one ExitDialogListener, which tells them apart by the which
     * argument.
     */
    public final void showExitDialog() {
        ExitDialogListener listener = new ExitDialogListener();

        String msg = getString(R.string.exit_dialog_msg);
        String msg1 = getString(R.string.exit_dialog_msg1);

        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog)).setIcon
                (android.R.drawable.ic_dialog_info).setTitle(getString(R.string.exit_dialog_title)).setMessage(msg + "\n\n" + msg1).setCancelable
                (false).setPositiveButton(getString(R.string.exit), listener).setNeutralButton(getString(R.string.more_apps), listener)
                .setNegativeButton(getString(R.string.minimize), listener).create();

        // Buttons are fetched and colored after show(), because AlertDialog creates them when it
        // is shown.
        dialog.show();

        //access the dialog's buttons
        final Button exitButton = dialog.getButton(Dialog.BUTTON_POSITIVE); // exit
        final Button moreAppsButton = dialog.getButton(Dialog.BUTTON_NEUTRAL); // more apps
        final Button minimizeButton = dialog.getButton(Dialog.BUTTON_NEGATIVE); // minimize

        //change properties of buttons
        exitButton.setBackgroundColor(Color.RED); // red bg
        moreAppsButton.setBackgroundColor(Color.LTGRAY); // ltgrey bg
        minimizeButton.setBackgroundColor(Color.GREEN);
    }

    /**
     * Shows a full-screen consent dialog. OK saves true and Cancel saves false; both then run the
     * callback and dismiss, so the splash follows either answer.
     */
    public final void showGdprDialog(final Runnable callback) {
        LayoutInflater inflater = getLayoutInflater();
        View gdprLayout = inflater.inflate(R.layout.dialog_gdpr, null);
        final Dialog gdprDialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar);
        gdprDialog.setContentView(gdprLayout);

        // Both font files are read from assets on every call; createFromAsset throws if an asset
        // is absent.
        Typeface tfm = Typeface.createFromAsset(this.getAssets(), "gotham_medium.ttf");
        Typeface tfb = Typeface.createFromAsset(this.getAssets(), "gotham_book.ttf");
        ((TextView) gdprLayout.findViewById(R.id.title)).setTypeface(tfm);
        ((TextView) gdprLayout.findViewById(R.id.body)).setTypeface(tfb);

        Button okBtn = gdprLayout.findViewById(R.id.okBtn);
        okBtn.setTypeface(tfm);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUserConsent(true);
                // The callback runs before dismiss, so the splash is requested while the dialog is
                // still showing.
                if (callback != null) callback.run();
                gdprDialog.dismiss();
            }
        });

        Button cancelBtn = gdprLayout.findViewById(R.id.cancelBtn);
        cancelBtn.setTypeface(tfm);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUserConsent(false);
                if (callback != null) callback.run();
                gdprDialog.dismiss();
            }
        });

        gdprDialog.show();
    }

    /**
     * Returns true only when the dialog is shown. While getRatingCountdown() is above zero, each
     * call just calls decreaseRatingCountdown and returns false. The dialog appears on the first
     * call that finds the countdown at zero or below, unless rating is already done.
     */
    public final boolean showRatingDialog() {
        if (promptManager.isRatingDone())
            return false;

        if (promptManager.getRatingCountdown() > 0) {
            // decrease counter each time we show boost...
            promptManager.decreaseRatingCountdown();
            return false;
        }
        DialogInterface.OnClickListener listener = new RateDialogListener();
        // "No" sits on the positive button and "Yes" on the negative one. RateDialogListener
        // therefore treats BUTTON_NEGATIVE as Yes and does nothing beyond closing for
        // BUTTON_POSITIVE.
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog)).setIcon(R.drawable.ic_launcher).setTitle(getString
                (R.string.rate)).setMessage(getString(R.string.ask_for_rating)).setCancelable(false).setPositiveButton(getString(R.string.no), listener).setNeutralButton
                (getString(R.string.later), listener).setNegativeButton(getString(R.string.yes), listener).create();

        dialog.show();
        //access the dialog's buttons
        final Button noButton = dialog.getButton(Dialog.BUTTON_POSITIVE); // no
        final Button laterButton = dialog.getButton(Dialog.BUTTON_NEUTRAL); // later
        final Button yesButton = dialog.getButton(Dialog.BUTTON_NEGATIVE); // yes

        //change properties of buttons
        noButton.setBackgroundColor(Color.RED); // red bg
        laterButton.setBackgroundColor(Color.LTGRAY); // ltgrey bg
        yesButton.setBackgroundColor(Color.GREEN);

        return true;
    }

    /**
     * Uses the same gating as showRatingDialog, but with the sharing done flag and countdown.
     */
    public final boolean showShareDialog() {
        if (promptManager.isSharingDone())
            return false;

        if (promptManager.getSharingCountdown() > 0) {
            // decrease counter each time we show boost...
            promptManager.decreaseSharingCountdown();
            return false;
        }
        DialogInterface.OnClickListener listener = new ShareDialogListener();
        // Uses the same layout as the rating dialog: No on positive, Later on neutral, Yes on
        // negative, all handled by ShareDialogListener.
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog)).setIcon(R.drawable.ic_launcher).setTitle(getString
                (R.string.share)).setMessage(getString(R.string.ask_for_sharing)).setCancelable(false).setPositiveButton(getString(R.string.no), listener).setNeutralButton
                (getString(R.string.later), listener).setNegativeButton(getString(R.string.yes), listener).create();

        dialog.show();
        //access the dialog's buttons
        final Button noButton = dialog.getButton(Dialog.BUTTON_POSITIVE); // no
        final Button laterButton = dialog.getButton(Dialog.BUTTON_NEUTRAL); // later
        final Button yesButton = dialog.getButton(Dialog.BUTTON_NEGATIVE); // yes

        //change properties of buttons
        noButton.setBackgroundColor(Color.RED); // red bg
        laterButton.setBackgroundColor(Color.LTGRAY); // ltgrey bg
        yesButton.setBackgroundColor(Color.GREEN);

        return true;
    }

    /**
     * Shows an ad, then loads the next one. On any exception it waits 15 ms on the calling thread
     * and tries the same pair once more, logging a second failure instead of throwing.
     */
    public final void showAd() {
        try {
            startAppAd.showAd();
            startAppAd.loadAd();
        }catch (Exception ex){
            try{
                Thread.sleep(15L);
                // retry once
                startAppAd.showAd();
                startAppAd.loadAd();
            }catch (Exception e){
                Log.e("Error @show ad: ", e.getMessage());
            }
        }
    }

    /**
     * Positive exits through the ad SDK's back handling and then the Activity default. Negative
     * shows an ad and then opens the home screen. Neutral opens the more_apps_link string. Each
     * branch logs exceptions instead of letting them escape.
     */
    public final class ExitDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which = -1,-2,-3
            dialog.cancel();
            if (which == DialogInterface.BUTTON_POSITIVE) { // Exit
                try {
                    startAppAd.onBackPressed();
                    // Calls Activity.onBackPressed directly, bypassing this class's override,
                    // which would only reopen the exit dialog.
                    VolumeBoosterMain.super.onBackPressed();
                } catch (Exception ex) {
                    Log.e(this.toString() + ": ", ex.getMessage());
                }
            } else if (which == DialogInterface.BUTTON_NEGATIVE) { // Minimize
                try {
                    // Starting the HOME category puts the activity in the background without
                    // finishing it, so onDestroy does not run and the volumes are not restored
                    // here.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // The ad is requested before leaving; showAd handles its own failures.
                    showAd();
                    startActivity(startMain);
                } catch (Exception ex) {
                    Log.e(this.toString() + ": ", ex.getMessage());
                }
            } else if (which == DialogInterface.BUTTON_NEUTRAL) { // More apps
                try {
                    AppUtils.openUrl(VolumeBoosterMain.this, getString(R.string.more_apps_link));
                } catch (Exception ex) {
                    Log.e(this.toString() + ": ", ex.getMessage());
                }
            }
        }
    }

    /**
     * No only closes the dialog and leaves the done flag unset. Later calls postponeRating. Yes
     * opens the app page and marks rating done, so showRatingDialog returns false from then on.
     */
    public final class RateDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            if (which == DialogInterface.BUTTON_NEUTRAL) // Later
                promptManager.postponeRating();
            else if (which == DialogInterface.BUTTON_NEGATIVE) { // Yes
                openAppPage();
                promptManager.setRatingDone(true);
            }
        }
    }

    /**
     * Mirrors RateDialogListener for sharing: Later calls postponeSharing, and Yes opens the web
     * link and marks sharing done.
     */
    public final class ShareDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            if (which == DialogInterface.BUTTON_NEUTRAL) // Later
                promptManager.postponeSharing();
            else if (which == DialogInterface.BUTTON_NEGATIVE) { // Yes
                openWebLink();
                promptManager.setSharingDone(true);
            }
        }
    }
}
