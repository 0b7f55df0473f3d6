/*
 * Runs the app's live wallpaper: each engine paints the stored background image over its whole
 * surface. onSurfaceChanged keeps the holder and draws, and onVisibilityChanged draws again when
 * the wallpaper comes back into view. Each draw reads the choice that PreviewActivity or
 * SettingsActivity saved.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper;

import static com.cynorel.wallpapers.mosque.live.wallpaper.preferences.Constants.LIVE_WALLPAPER_PREFS;
import static com.cynorel.wallpapers.mosque.live.wallpaper.preferences.Constants.PREFS_BACKGROUND;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.cynorel.wallpapers.mosque.live.wallpaper.utils.Image;

/**
 * The app's live wallpaper. It draws the background chosen in LiveWallpaperPrefs, img_<index>,
 * filling the surface and cropped to its centre.
 */
public class LiveWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new BackgroundEngine();
    }

    private class BackgroundEngine extends Engine {
        /**
         * Null until the first onSurfaceChanged; draw needs it, which is why onVisibilityChanged
         * checks it.
         */
        private SurfaceHolder surfaceHolder;

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            surfaceHolder = holder;
            draw();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Drawn again on each return, so a background picked in the settings meanwhile shows.
            if (visible && surfaceHolder != null)
                draw();
        }

        private void draw() {
            // With no saved choice, the default "0" picks the first image. A stored value that is
            // not a whole number makes parseInt throw.
            String index = getSharedPreferences(LIVE_WALLPAPER_PREFS, MODE_PRIVATE)
                    .getString(PREFS_BACKGROUND, "0");
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                    Image.getImageSRC(LiveWallpaperService.this, Integer.parseInt(index)));
            // lockCanvas can give null when the surface is not ready, and then nothing is drawn.
            Canvas canvas = surfaceHolder.lockCanvas();
            if (canvas == null)
                return;
            // Scaled until it covers both sides of the surface, then centred.
            float scale = Math.max((float) canvas.getWidth() / bitmap.getWidth(),
                    (float) canvas.getHeight() / bitmap.getHeight());
            // Example: a 100x100 image on a 40x90 surface gets scale max(0.4, 0.9) = 0.9. It is
            // drawn 90x90 at left -25, top 0, so 25 pixels are cut from each side.
            float left = (canvas.getWidth() - bitmap.getWidth() * scale) / 2;
            float top = (canvas.getHeight() - bitmap.getHeight() * scale) / 2;
            // A null source rectangle means the whole bitmap; the filter flag smooths the scaling.
            canvas.drawBitmap(bitmap, null, new RectF(left, top, left + bitmap.getWidth() * scale,
                    top + bitmap.getHeight() * scale), new Paint(Paint.FILTER_BITMAP_FLAG));
            // Posting hands the frame to the screen; each locked canvas has to be unlocked this
            // way.
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }
}
