/*
 * Robolectric tests of the main screen: launching through the manifest's launcher intent, the
 * boost button raising every listed stream to its maximum and restoring the earlier levels,
 * restoring on destroy, Do Not Disturb limiting which streams change, and what happens when the
 * system refuses a volume change. Helpers set and check volumes on the shadow AudioManager and
 * wait for the background work a tap starts.
 */
package com.velverix.volume.booster;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The seven streams a boost is expected to change; volume checks walk this list.
     */
    static final int[] STREAMS = {AudioManager.STREAM_ALARM, AudioManager.STREAM_DTMF, AudioManager.STREAM_MUSIC,
            AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_RING, AudioManager.STREAM_SYSTEM,
            AudioManager.STREAM_VOICE_CALL};

    final Context app = RuntimeEnvironment.getApplication();
    final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Starts the activity that the manifest names as launcher, as a launcher would. */
    static ActivityController<VolumeBoosterMain> launch() {
        Context context = RuntimeEnvironment.getApplication();
        // Asks the package manager for the launcher intent, so if the manifest names another
        // launcher this assertion fails first.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(VolumeBoosterMain.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(VolumeBoosterMain.class, intent).setup();
    }

    static String message(Dialog dialog) {
        return shadowOf((AlertDialog) dialog).getMessage().toString();
    }

    static int imageOf(VolumeBoosterMain activity) {
        // Gives the resource ID the button's current drawable was created from, for comparison
        // with R.drawable values.
        return shadowOf(((ImageButton) activity.findViewById(R.id.btn_volume)).getDrawable()).getCreatedFromResId();
    }

    void setAllVolumes(int level) {
        for (int stream : STREAMS) audio.setStreamVolume(stream, level, 0);
    }

    void assertVolumes(int[] streams, boolean max, int level) {
        // With max true each stream must be at its own maximum and level is ignored; otherwise
        // each must equal level.
        for (int stream : streams)
            assertEquals("stream " + stream, max ? audio.getStreamMaxVolume(stream) : level, audio.getStreamVolume(stream));
    }

    /** Taps the boost button and waits for SoundPlayTask to finish and toggle. */
    static void tap(VolumeBoosterMain activity) throws InterruptedException {
        boolean before = activity.boosted;
        activity.findViewById(R.id.btn_volume).performClick();
        // Polls at most 200 times with 50 ms sleeps, about ten seconds, idling the main looper
        // each round so work posted there can run; it stops as soon as boosted flips.
        for (int i = 0; i < 200 && activity.boosted == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the task toggled", activity.boosted != before);
    }

    @Test
    public void launcherShowsTheBoostButton() {
        VolumeBoosterMain activity = launch().get();
        assertTrue(activity.findViewById(R.id.btn_volume).isShown());
        assertEquals(R.drawable.boost_off, imageOf(activity));
    }

    @Test
    public void buttonBoostsThenRestoresAndDestroyRestores() throws Exception {
        // Level 2 on every stream gives a known value to compare the restore against.
        setAllVolumes(2);
        ActivityController<VolumeBoosterMain> controller = launch();
        VolumeBoosterMain activity = controller.get();

        tap(activity);
        // The first dialog shown is the progress dialog, which must be closed once the work ends.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertFalse(progress.isShowing());
        // The tap also vibrates for 50 ms.
        assertEquals(50, shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertVolumes(STREAMS, true, 0);
        assertEquals(R.drawable.boost_on, imageOf(activity));
        Dialog boostDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.change_vol_dialog_title), shadowOf((AlertDialog) boostDialog).getTitle().toString());
        assertTrue(message(boostDialog).startsWith(app.getString(R.string.boost_dialog_msg)));
        assertTrue(message(boostDialog).endsWith(app.getString(R.string.boost_dialog_msg2)));

        tap(activity);
        assertVolumes(STREAMS, false, 2);
        assertEquals(R.drawable.boost_off, imageOf(activity));
        String restore = message(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.restore_dialog_msg) + "\n\n" + app.getString(R.string.restore_dialog_msg1), restore);

        // A boost with no restore, then teardown, checks that destroying the activity puts the
        // saved levels back.
        activity.toggleBoost();
        assertVolumes(STREAMS, true, 0);
        controller.pause().stop().destroy();
        assertVolumes(STREAMS, false, 2);
    }

    @Test
    public void doNotDisturbLimitsWhichStreamsChange() {
        setAllVolumes(2);
        VolumeBoosterMain activity = launch().get();
        int[] musicAndCall = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_VOICE_CALL};
        int[] others = {AudioManager.STREAM_ALARM, AudioManager.STREAM_DTMF, AudioManager.STREAM_NOTIFICATION,
                AudioManager.STREAM_RING, AudioManager.STREAM_SYSTEM};

        // With NONE only music and voice call change; with ALARMS the alarm stream changes too.
        // Each boost is undone before the next filter, so every stream starts again at 2.
        notifications.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_NONE);
        activity.toggleBoost();
        assertVolumes(musicAndCall, true, 0);
        assertVolumes(others, false, 2);
        activity.toggleBoost();
        assertVolumes(STREAMS, false, 2);

        notifications.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALARMS);
        activity.toggleBoost();
        assertVolumes(new int[]{AudioManager.STREAM_ALARM, AudioManager.STREAM_MUSIC, AudioManager.STREAM_VOICE_CALL}, true, 0);
        assertVolumes(new int[]{AudioManager.STREAM_DTMF, AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_RING,
                AudioManager.STREAM_SYSTEM}, false, 2);
        activity.toggleBoost();
        assertVolumes(STREAMS, false, 2);
    }

    @Test
    public void volumeChangeRefusedOpensPolicyAccessSettings() {
        VolumeBoosterMain activity = launch().get();
        // Every volume change now throws the SecurityException the platform raises when Do Not
        // Disturb access has not been granted.
        activity.volumeController.audioManager = new AudioManager(activity) {
            @Override
            public void setStreamVolume(int stream, int index, int flags) {
                throw new SecurityException("Not allowed to change Do Not Disturb state");
            }
        };

        activity.toggleBoost();

        // The refusal leads to a toast and the notification policy access settings, while the
        // button still shows the boosted image.
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(R.drawable.boost_on, imageOf(activity));
    }
}
