/*
 * Tests the screen shown after a wallpaper is set, opened with an ImageCode extra. It checks that
 * the screen shows the chosen image, an ad banner and a more-apps link to the store. It also
 * checks that the rate dialog opens after resume unless a rating is already stored. open() and
 * rateDialogAfterResume() are static so other classes in the package can use them.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.cynorel.wallpapers.mosque.live.wallpaper.R;
import com.cynorel.wallpapers.mosque.live.wallpaper.preferences.AppsPrefs;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuccessTest {

    static SuccessSettingActivity open(int imageCode) {
        // ImageCode selects which image the screen shows.
        Intent intent = new Intent().putExtra("ImageCode", imageCode);
        return Robolectric.buildActivity(SuccessSettingActivity.class, intent).setup().get();
    }

    static RateDialog rateDialogAfterResume(SuccessSettingActivity success) {
        // Advances the paused main looper's clock by 300 ms, running anything posted with a delay
        // up to then, so a scheduled rate dialog has been added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Null when the dialog was never added.
        return (RateDialog) success.getSupportFragmentManager().findFragmentByTag("RateDialog");
    }

    @Test
    public void showsTheImageBannerMoreAppsAndAsksForARating() throws Exception {
        SuccessSettingActivity success = open(6);
        // GalleryTest's colour helpers check that the preview shows image 6.
        assertEquals(GalleryTest.colourOf(6), GalleryTest.shownColour(success.findViewById(R.id.imgPreviewSWS)));
        assertTrue(((ViewGroup) success.findViewById(R.id.bannerSuccess)).getChildAt(0) instanceof AdView);

        // The button opens the store's developer page through a market URI.
        success.findViewById(R.id.btnMoreAppsSuccessSettingActivity).performClick();
        Intent store = shadowOf(success).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://dev?id=0000000000000000000", store.getDataString());

        assertNotNull(rateDialogAfterResume(success));
    }

    @Test
    public void aStoredRatingStopsTheDialogFromOpeningByItself() {
        // With a rating of 3 stored, opening the screen with image 0 must leave the dialog unadded
        // after 300 ms.
        AppsPrefs.setRating(RuntimeEnvironment.getApplication(), 3);
        assertNull(rateDialogAfterResume(open(0)));
    }
}
