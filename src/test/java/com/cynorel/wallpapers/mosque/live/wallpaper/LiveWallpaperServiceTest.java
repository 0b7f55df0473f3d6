/*
 * Checks LiveWallpaperService under Robolectric with native graphics. An engine draws into a 40x90
 * bitmap handed out by a fake holder: first the default background, then the new one after a saved
 * change and a return to view. A second test reads the manifest entry the way the system does and
 * checks its permission, service name and settings screen.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;

import com.cynorel.wallpapers.mosque.live.wallpaper.screens.GalleryTest;
import com.cynorel.wallpapers.mosque.live.wallpaper.screens.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperServiceTest {

    @Test
    public void drawsTheSavedBackgroundAndANewOneWhenVisibleAgain() {
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        Bitmap surface = Bitmap.createBitmap(40, 90, Bitmap.Config.ARGB_8888);
        // Each lockCanvas returns a canvas on the same bitmap, so every draw lands where the
        // asserts read.
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(surface);
            }
        };

        // Nothing has been saved yet, so draw falls back to index 0.
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 40, 90);
        assertFilledWith(GalleryTest.colourOf(0), surface);

        service.getSharedPreferences("LiveWallpaperPrefs", 0).edit().putString("prefs_background", "7").commit();
        // The holder is set by now, so becoming visible redraws with index 7.
        engine.onVisibilityChanged(true);
        assertFilledWith(GalleryTest.colourOf(7), surface);
    }

    @Test
    public void theSystemFindsTheWallpaperAndItsSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Looks for services in this package that answer the wallpaper interface; get(0) fails the
        // test if none does.
        Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.getPackageName());
        ResolveInfo service = context.getPackageManager()
                .queryIntentServices(intent, PackageManager.GET_META_DATA).get(0);
        assertEquals(Manifest.permission.BIND_WALLPAPER, service.serviceInfo.permission);
        // Parses the service's wallpaper meta-data and throws if it is missing or invalid, which
        // is why the test declares throws Exception.
        WallpaperInfo info = new WallpaperInfo(context, service);
        assertEquals(LiveWallpaperService.class.getName(), info.getServiceName());
        assertEquals(SettingsActivity.class.getName(), info.getSettingsActivity());
    }

    private static void assertFilledWith(int colour, Bitmap surface) {
        // The two corners and the centre of the 40x90 surface; the hex strings make a mismatch
        // readable.
        for (int[] xy : new int[][]{{0, 0}, {39, 89}, {20, 45}})
            assertEquals(Integer.toHexString(colour), Integer.toHexString(surface.getPixel(xy[0], xy[1])));
    }
}
