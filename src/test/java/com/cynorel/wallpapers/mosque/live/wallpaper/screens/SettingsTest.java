/*
 * Checks SettingsActivity opened from the main menu's settings item. Each row must reach its
 * dialog, link or share, and the backgrounds list must keep and show the saved choice, with
 * restore bringing back the first. The consent dialog's OK closes the app only once ticked, and
 * the up arrow leaves through Ads. tap and viewed open a row and return its dialog or its viewed
 * address. onlyTheWebResolves is shared with RateDialogTest to force the fallback links.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cynorel.wallpapers.mosque.live.wallpaper.R;
import com.cynorel.wallpapers.mosque.live.wallpaper.ads.Ads;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The settings screen and its preferences file, both set up fresh before each test.
     */
    private SettingsActivity settings;
    private SharedPreferences prefs;

    @Before
    public void openFromTheMenu() {
        MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
        shadowOf(menu).clickMenuItem(R.id.actionSettings);
        // Built from the intent the menu started, so the test also checks that the menu item leads
        // here.
        settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(menu).getNextStartedActivity())
                .setup().get();
        prefs = settings.getSharedPreferences("LiveWallpaperPrefs", 0);
    }

    /** Makes an address with this scheme the only kind that an activity takes. */
    static void onlyTheWebResolves(String address) {
        // From now on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only this exact address gets a browser, so a market address fails and the code's
        // fallback runs.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(address)), browser);
    }

    private Dialog tap(int row, String tag) {
        settings.findViewById(row).performClick();
        // Idling lets the dialog fragment be added before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private String viewed(int row) {
        settings.findViewById(row).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void eachRowReachesItsAction() {
        assertTrue(tap(R.id.prefsRate, "RateDialog").isShowing());
        assertTrue(tap(R.id.prefsLicence, "LicenceDialog").isShowing());
        // No activity checks are set up yet, so the market address opens first.
        assertEquals("market://dev?id=0000000000000000000", viewed(R.id.prefsMoreApps));
        assertEquals("https://example.com/terms", viewed(R.id.prefsTerms));
        assertEquals("https://example.com/privacy", viewed(R.id.prefsPrivacy));

        ShareTest.prepareShare();
        settings.findViewById(R.id.prefsShare).performClick();
        // Sharing from settings must also attach a stream.
        assertNotNull(ShareTest.sent(settings).getParcelableExtra(Intent.EXTRA_STREAM));

        onlyTheWebResolves("https://play.google.com/store/apps/dev?id=0000000000000000000");
        // Now the market address fails and the web address is opened instead.
        assertEquals("https://play.google.com/store/apps/dev?id=0000000000000000000", viewed(R.id.prefsMoreApps));
    }

    private RecyclerView.ViewHolder row(Dialog list, int position) {
        RecyclerView rv = list.findViewById(R.id.rv_backgrounds);
        rv.scrollToPosition(position);
        // Scrolled and idled so the row's holder is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position);
    }

    /** Scrolls through the whole list: only the given row is checked. */
    private void assertOnlyChecked(Dialog list, int checked) {
        // All ten backgrounds, one row each.
        for (int i = 0; i < 10; i++)
            assertEquals(i == checked, ((RadioButton) row(list, i).itemView.findViewById(R.id.radioBtnBLR)).isChecked());
    }

    @Test
    public void backgroundsListSavesTheChoiceAndRestoreBringsTheFirstBack() {
        // Saved before opening, so the list must show row 3 checked.
        prefs.edit().putString("prefs_background", "3").commit();
        Dialog list = tap(R.id.prefsBackground, "BackgroundsListDialog");
        assertOnlyChecked(list, 3);

        View row8 = row(list, 8).itemView;
        // Tapping a row goes through chooseBackgroundFromList, which saves, ticks and closes.
        row8.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8", prefs.getString("prefs_background", null));
        assertTrue(((RadioButton) row8.findViewById(R.id.radioBtnBLR)).isChecked());
        assertFalse(list.isShowing());
        // The fragment must be gone too, not only the dialog hidden.
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("BackgroundsListDialog"));

        list = tap(R.id.prefsBackground, "BackgroundsListDialog");
        assertOnlyChecked(list, 8);
        // Dismissed so the next tap opens a new list.
        list.dismiss();

        // Restore clears the file, so the list falls back to row 0.
        settings.findViewById(R.id.prefsRestore).performClick();
        list = tap(R.id.prefsBackground, "BackgroundsListDialog");
        assertOnlyChecked(list, 0);
    }

    @Test
    public void consentOkStaysOffUntilTheRowIsTickedAndThenClosesTheApp() {
        Dialog consent = tap(R.id.prefsWithdrawConsent, "GDPR_Dlg");
        View ok = consent.findViewById(R.id.button_ok_withdraw_consent);
        // OK stays disabled until the consent row is tapped.
        assertFalse(ok.isEnabled());
        // Tapping the row, not the box itself, must both tick the box and enable OK.
        consent.findViewById(R.id.container_check_box_withdraw_consent).performClick();
        assertTrue(ok.isEnabled());
        assertTrue(((CompoundButton) consent.findViewById(R.id.view_check_box_withdraw_consent)).isChecked());
        ok.performClick();
        // finishAffinity leaves the settings screen finishing.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theUpArrowShowsTheInterstitialByTheCounter() {
        // Sets Ads' static counter to 0 before leaving, so the result does not depend on earlier
        // tests.
        ReflectionHelpers.setStaticField(Ads.class, "adCounter", 0);
        ViewGroup toolbar = settings.findViewById(R.id.toolbarSettings);
        // Clicking the toolbar's ImageButton child presses the up arrow, which runs onBackPressed.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        assertTrue(settings.isFinishing());
        // Shown and closed: the next two optional shows are skipped again.
        assertFalse(Ads.isInterstitialAdAvailable());
    }
}
