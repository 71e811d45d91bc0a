/*
 * Each prompt is a done flag plus a countdown, read with the defaults false and COUNTDOWN until
 * something is stored, and written through apply(), which does not wait for the disk write.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the rating and sharing prompts' state in the app's preferences, so it lasts across starts.
 * Each countdown starts at COUNTDOWN; postponing sets it back there.
 */
public class PromptManager {
    public static final int COUNTDOWN = 3;

    public SharedPreferences prefs;

    public PromptManager(Context context) {
        // Every instance opens the same private file, so a new PromptManager sees the counts an
        // earlier one wrote.
        prefs = context.getSharedPreferences("prompts", Context.MODE_PRIVATE);
    }

    public boolean isRatingDone() {
        return prefs.getBoolean("rating_done", false);
    }

    public void setRatingDone(boolean done) {
        prefs.edit().putBoolean("rating_done", done).apply();
    }

    public int getRatingCountdown() {
        return prefs.getInt("rating_countdown", COUNTDOWN);
    }

    public void decreaseRatingCountdown() {
        // Reads, then writes the value less one: on a fresh file the first call stores 2 (default
        // 3 minus 1). The value is not clamped, so repeated calls go below zero.
        prefs.edit().putInt("rating_countdown", getRatingCountdown() - 1).apply();
    }

    public void postponeRating() {
        prefs.edit().putInt("rating_countdown", COUNTDOWN).apply();
    }

    public boolean isSharingDone() {
        return prefs.getBoolean("sharing_done", false);
    }

    public void setSharingDone(boolean done) {
        prefs.edit().putBoolean("sharing_done", done).apply();
    }

    public int getSharingCountdown() {
        return prefs.getInt("sharing_countdown", COUNTDOWN);
    }

    public void decreaseSharingCountdown() {
        // Works like the rating countdown but under its own key, so the two prompts count down
        // independently.
        prefs.edit().putInt("sharing_countdown", getSharingCountdown() - 1).apply();
    }

    public void postponeSharing() {
        prefs.edit().putInt("sharing_countdown", COUNTDOWN).apply();
    }
}
