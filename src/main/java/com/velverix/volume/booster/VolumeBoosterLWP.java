/*
 * Runs a live wallpaper whose engine paints one drawable resource at the canvas origin, driven by
 * a Handler loop. A posted drawTask calls drawFrame, which draws once and, while visible is true,
 * re-posts itself 5000 ms later. Visibility and surface-change callbacks start the loop. Destroy
 * and surface-destroyed callbacks clear visible and pending posts, so no further frame is
 * scheduled.
 */
package com.velverix.volume.booster;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class VolumeBoosterLWP extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new LiveEngine();
    }

    public class LiveEngine extends Engine {

        /**
         * Bound to the thread that constructs the engine, so every drawTask run happens on that
         * thread.
         */
        public final Handler handler = new Handler();
        public final Runnable drawTask = new Runnable() {

            @Override
            public void run() {
                drawFrame();
            }
        };

        public int width;
        public int height;
        public boolean visible;

        public final void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();

            Canvas canvas = null;
            // lockCanvas can return null when the surface is not ready. The frame is then skipped,
            // but the loop below still reschedules.
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    final Paint paint = new Paint();

                    // The bitmap is decoded from resources again on every frame and drawn unscaled
                    // with its top-left corner at (0,0).
                    canvas.drawBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.bg), 0.0f, 0.0f, paint);

                }
            } finally {
                if (canvas != null)
                    holder.unlockCanvasAndPost(canvas);
            }

            // Removing any pending post first keeps at most one drawTask queued, including when a
            // callback has also posted one directly.
            handler.removeCallbacks(drawTask);
            if (visible) {
                handler.postDelayed(drawTask, 5000);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            visible = false;
            handler.removeCallbacks(drawTask);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format,
                                     int width, int height) {
            this.width = width;
            this.height = height;
            super.onSurfaceChanged(holder, format, width, height);
            // This draws once even if visible is false; drawFrame then does not reschedule.
            handler.post(drawTask);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            this.visible = false;
            handler.removeCallbacks(drawTask);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Stored before posting, so the frame triggered here sees the new value and keeps the
            // 5000 ms loop going.
            this.visible = visible;
            if (visible) {
                handler.post(drawTask);
            } else {
                handler.removeCallbacks(drawTask);
            }
        }

    }
}
