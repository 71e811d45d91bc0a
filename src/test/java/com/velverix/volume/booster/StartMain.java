/*
 * The activity class is taken from the launcher intent rather than named, so the run follows
 * whatever the manifest declares. NATIVE graphics mode makes drawing the window produce real
 * pixels for the image file.
 */
package com.velverix.volume.booster;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher would, prints what its screen shows and writes target/main-screen.png.
 * Not a test: run it with mvn test -Dtest=StartMain.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMain {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Runs work still queued on the main looper, so the screen is read after it settles.
        shadowOf(activity.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        System.out.println("Started " + cls.getName());
        System.out.println("Title: " + activity.getTitle());
        ImageButton button = activity.findViewById(R.id.btn_volume);
        int image = shadowOf(button.getDrawable()).getCreatedFromResId();
        System.out.println("Boost button: " + activity.getResources().getResourceEntryName(image) + ", shown: " + button.isShown());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An AlertDialog's title and message come from its shadow; any other dialog is read from
        // the title and body TextViews in its own layout.
        if (dialog instanceof AlertDialog) {
            System.out.println("Dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " / " + shadowOf((AlertDialog) dialog).getMessage());
        } else if (dialog != null) {
            System.out.println("Dialog: " + ((TextView) dialog.findViewById(R.id.title)).getText()
                    + " / " + ((TextView) dialog.findViewById(R.id.body)).getText());
        }

        for (ShadowLog.LogItem call : ShadowLog.getLogsForTag("StartApp")) {
            System.out.println("Ad SDK stand-in: " + call.msg);
        }

        // The bitmap takes the decor view's laid-out size; createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so it relies on target/ existing, as it
        // does in a Maven build.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/main-screen.png");
    }
}
