/*
 * Checks the start of the app. The launcher intent opens MainMenuActivity and creates the
 * interstitial once. The menu shows a banner, two links and two ways into the gallery, and back
 * leads to ExitActivity. The exit screen's buttons and back either reopen the menu or close it.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynorel.wallpapers.mosque.live.wallpaper.R;
import com.cynorel.wallpapers.mosque.live.wallpaper.ads.Ads;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /** Starts the app as the launcher does: the package's launch intent, set going. */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class is read from the package's launch intent, so the test follows
        // whichever activity the manifest declares as launcher.
        Class<Activity> launcher = (Class<Activity>) Class.forName(launchIntent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, launchIntent).setup();
    }

    @Test
    public void launcherOpensMainMenuAndCreatesInterstitialOnce() throws Exception {
        // Ads keeps the interstitial in a static field; clearing it makes this launch the one that
        // creates it.
        ReflectionHelpers.setStaticField(Ads.class, "interstitial", null);
        Activity menu = launch().get();
        assertTrue(menu instanceof MainMenuActivity);
        InterstitialAd interstitial = Ads.getInterstitialAd();
        assertNotNull(interstitial);
        // A second launch must reuse the same object rather than create another.
        launch();
        assertSame(interstitial, Ads.getInterstitialAd());
    }

    @Test
    public void mainMenuShowsBannerAndLinksAndOpensGalleryAndExit() throws Exception {
        Activity menu = launch().get();
        // The banner container's first child must be the ad view.
        assertTrue(((ViewGroup) menu.findViewById(R.id.bannerMainMenu)).getChildAt(0) instanceof AdView);
        for (int id : new int[]{R.id.privacyPolicy, R.id.termsOfUse}) {
            CharSequence text = ((TextView) menu.findViewById(id)).getText();
            // Each of the two link texts must carry exactly one URL span.
            assertEquals(1, ((Spanned) text).getSpans(0, text.length(), URLSpan.class).length);
        }
        // Both the continue button and the icon open the gallery; each click's intent is taken off
        // the queue in turn.
        for (int id : new int[]{R.id.btnContinue, R.id.icon}) {
            menu.findViewById(id).performClick();
            assertEquals(MainGalleryActivity.class.getName(),
                    shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        // Back from the menu starts the exit screen and finishes the menu.
        menu.onBackPressed();
        assertEquals(ExitActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void exitScreenButtonsReopenTheMainMenuOrClose() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertTrue(((ViewGroup) exit.findViewById(R.id.bannerExit)).getChildAt(0) instanceof AdView);
        exit.findViewById(R.id.btnMainMenu).performClick();
        assertEquals(MainMenuActivity.class.getName(),
                shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());

        // A new exit screen is built each time, since the previous one is already finishing.
        exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.findViewById(R.id.btnExit).performClick();
        // The exit button starts nothing; it only finishes the screen.
        assertEquals(null, shadowOf(exit).getNextStartedActivity());
        assertTrue(exit.isFinishing());

        exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // Back on the exit screen acts like the main menu button.
        exit.onBackPressed();
        assertEquals(MainMenuActivity.class.getName(),
                shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());
    }
}
