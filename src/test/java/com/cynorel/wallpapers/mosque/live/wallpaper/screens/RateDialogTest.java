/*
 * Checks RateDialog opened from the Rate menu item of three different screens. Four or five stars
 * are saved and open the store, and the web address takes over when no store app answers. Fewer
 * stars are only saved, and Cancel saves nothing.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cynorel.wallpapers.mosque.live.wallpaper.R;
import com.cynorel.wallpapers.mosque.live.wallpaper.preferences.AppsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    /** Rates from the menu's Rate with the given stars, then presses the given button. */
    static void rate(AppCompatActivity activity, int stars, int button) {
        // The activity must offer actionRate in its menu. Idling lets the dialog fragment's
        // transaction run, so the fragment can be found by tag.
        shadowOf(activity).clickMenuItem(R.id.actionRate);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((RateDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("RateDialog")).getDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        // The click runs the dialog's button listener, and idling then lets any follow-up finish.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fiveStarsAreStoredAndOpenTheStorePage() {
        ExitActivity exit = Robolectric.setupActivity(ExitActivity.class);
        rate(exit, 5, DialogInterface.BUTTON_POSITIVE);
        assertEquals(5f, AppsPrefs.getRating(exit), 0f);
        // With no activity checks set up, Robolectric accepts the first address, so the market one
        // is what starts.
        assertEquals("market://details?id=" + exit.getPackageName(),
                shadowOf(exit).getNextStartedActivity().getDataString());
    }

    @Test
    public void theWebStorePageServesWhenNoStoreAppDoes() {
        MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
        String webPage = "https://play.google.com/store/apps/details?id=" + menu.getPackageName();
        // The market address now finds no activity, so rate falls back to the web page.
        SettingsTest.onlyTheWebResolves(webPage);
        rate(menu, 4, DialogInterface.BUTTON_POSITIVE);
        assertEquals(webPage, shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void fewStarsAreOnlyStoredAndCancelStoresNothing() {
        MainGalleryActivity gallery = Robolectric.setupActivity(MainGalleryActivity.class);
        rate(gallery, 2, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2f, AppsPrefs.getRating(gallery), 0f);
        // Five stars with Cancel leave the earlier 2 in place.
        rate(gallery, 5, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2f, AppsPrefs.getRating(gallery), 0f);
        // Two stars opened nothing, and Cancel opened nothing either.
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }
}
