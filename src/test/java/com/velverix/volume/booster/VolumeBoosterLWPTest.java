/*
 * Checks the manifest entry of the wallpaper service, its bind permission and its metadata, then
 * drives its engine on the main looper: while visible it redraws every 5000 ms, and hiding it
 * removes the pending draw task.
 */
package com.velverix.volume.booster;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VolumeBoosterLWPTest {
    @Test
    public void visibleEngineRedrawsEveryFiveSecondsUntilHidden() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        // Takes the first service in this package that answers the wallpaper interface;
        // GET_META_DATA is needed for metaData to be filled in.
        ServiceInfo info = app.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA).get(0).serviceInfo;
        assertEquals(Manifest.permission.BIND_WALLPAPER, info.permission);
        assertEquals(R.xml.wallpaper, info.metaData.getInt(WallpaperService.SERVICE_META_DATA));

        // The class comes from the manifest entry, so the engine tested is the one the system
        // would bind.
        WallpaperService service = Robolectric.setupService(Class.forName(info.name).asSubclass(WallpaperService.class));
        VolumeBoosterLWP.LiveEngine engine = (VolumeBoosterLWP.LiveEngine) service.onCreateEngine();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());

        engine.onVisibilityChanged(true);
        looper.idle();
        // The main looper is paused, so after idle the next task time shows the draw was posted
        // 5000 ms ahead of the current uptime.
        assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 5000), looper.getNextScheduledTaskTime());
        looper.idleFor(Duration.ofMillis(5000));
        // Advancing the clock 5000 ms runs the draw, which posts itself again another 5000 ms
        // ahead.
        assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 5000), looper.getNextScheduledTaskTime());
        assertTrue(engine.handler.hasCallbacks(engine.drawTask));

        engine.onVisibilityChanged(false);
        assertFalse(engine.handler.hasCallbacks(engine.drawTask));
    }
}
