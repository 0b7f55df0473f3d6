/*
 * Checks PreviewActivity opened from a real gallery tap. The right image must show, and sharing
 * must send a JPEG of it through the app's FileProvider. Setting must save the image number and
 * ask for this app's live wallpaper, then open the success screen only when the system answers OK.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.cynorel.wallpapers.mosque.live.wallpaper.LiveWallpaperService;
import com.cynorel.wallpapers.mosque.live.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewTest {

    /** Taps the image at the gallery's row and column; returns the preview that opens. */
    static PreviewActivity openFromGallery(int row, int column) {
        // Calling imageClickListener directly takes the same path as a tap, so the preview is
        // built from the gallery's own intent and extras.
        MainGalleryActivity gallery = Robolectric.buildActivity(MainGalleryActivity.class).setup().get();
        gallery.imageClickListener(row, column);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        return (PreviewActivity) Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheTappedImageAndSharesIt() throws Exception {
        // Row 3, right gives 3*2+1 = 7.
        PreviewActivity preview = openFromGallery(3, 1);
        assertEquals(GalleryTest.colourOf(7), GalleryTest.shownColour(preview.findViewById(R.id.imgPreview)));

        ShareTest.prepareShare();
        preview.findViewById(R.id.btnShareImgPF).performClick();
        Intent send = ShareTest.sent(preview);
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must be the provider address of the file that ShareTest.shareJpg names.
        assertEquals(FileProvider.getUriForFile(preview,
                "com.cynorel.wallpapers.mosque.live.wallpaper.provider", ShareTest.shareJpg(preview)), shared);
        byte[] jpeg = Files.readAllBytes(ShareTest.shareJpg(preview).toPath());
        // JPEG is lossy, so the pixel at (10, 10) is compared channel by channel instead of
        // exactly.
        int jpegColour = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getPixel(10, 10);
        int colour = GalleryTest.colourOf(7);
        // Shifts 0, 8 and 16 take blue, green and red. Each may differ by less than 8, and alpha
        // is not compared.
        for (int shift = 0; shift < 24; shift += 8)
            assertTrue(Math.abs((jpegColour >> shift & 0xff) - (colour >> shift & 0xff)) < 8);
    }

    @Test
    public void setSavesTheImageAndAsksForTheLiveWallpaperScreen() {
        // Row 2, left gives 2*2+0 = 4.
        PreviewActivity preview = openFromGallery(2, 0);
        preview.findViewById(R.id.btnSetPF).performClick();
        // The number is stored as the string "4".
        assertEquals("4", preview.getSharedPreferences("LiveWallpaperPrefs", 0).getString("prefs_background", null));
        Intent request = shadowOf(preview).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, request.getAction());
        assertEquals(new ComponentName(preview, LiveWallpaperService.class),
                request.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // A cancelled answer to the same request starts nothing.
        shadowOf(preview).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(preview).getNextStartedActivity());

        // An OK answer to the same request opens the success screen with the same number.
        shadowOf(preview).receiveResult(request, Activity.RESULT_OK, null);
        Intent success = shadowOf(preview).getNextStartedActivity();
        assertEquals(SuccessSettingActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(4, success.getIntExtra("ImageCode", -1));
    }
}
