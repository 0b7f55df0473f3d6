/*
 * Settings screen. onCreate wires each row view to one listener method, so each tap goes straight
 * to its action. The backgrounds list and restore both work on the preferences file that
 * LiveWallpaperService reads, so their changes appear at the wallpaper's next draw. Leaving by
 * back or by the up arrow finishes the screen and then requests an interstitial, but only while a
 * network is connected. Store links try the market address first and the web address when no app
 * takes the first.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.screens;

import static com.cynorel.wallpapers.mosque.live.wallpaper.preferences.Constants.GP_MORE_APPS_ADDITIONAL_LINK;
import static com.cynorel.wallpapers.mosque.live.wallpaper.preferences.Constants.GP_MORE_APPS_MAIN_LINK;
import static com.cynorel.wallpapers.mosque.live.wallpaper.preferences.Constants.LIVE_WALLPAPER_PREFS;
import static com.cynorel.wallpapers.mosque.live.wallpaper.preferences.Constants.PREFS_BACKGROUND;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cynorel.wallpapers.mosque.live.wallpaper.R;
import com.cynorel.wallpapers.mosque.live.wallpaper.ads.Ads;

/**
 * Settings screen: one row per PreferencesClickListener action. It also hosts the backgrounds
 * list, the consent dialog and the licence dialog.
 */
public class SettingsActivity extends AppCompatActivity implements PreferencesClickListener,
        BackgroundsListClickListener, GDPR_DlgListener {

    /**
     * Tag the list dialog is shown under; chooseBackgroundFromList finds the dialog again by this
     * tag to close it.
     */
    private static final String BACKGROUNDS_LIST_TAG = "BackgroundsListDialog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setUpToolbar();

        findViewById(R.id.prefsBackground).setOnClickListener(v -> openBackgroundsList());
        findViewById(R.id.prefsRestore).setOnClickListener(v -> restoreSettings());
        findViewById(R.id.prefsRate).setOnClickListener(v -> rateApp());
        findViewById(R.id.prefsShare).setOnClickListener(v -> shareApp());
        findViewById(R.id.prefsMoreApps).setOnClickListener(v -> openGP());
        findViewById(R.id.prefsWithdrawConsent).setOnClickListener(v -> openWithdrawConsentDlg());
        findViewById(R.id.prefsLicence).setOnClickListener(v -> openLicenceDialog());
        findViewById(R.id.prefsTerms).setOnClickListener(v -> openTermsOfServices());
        findViewById(R.id.prefsPrivacy).setOnClickListener(v -> openPrivacyPolicy());
    }

    private void setUpToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbarSettings);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow leaves like back, interstitial included.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, and the interstitial is requested after that.
        super.onBackPressed();
        showInterstitialAd();
    }

    @Override
    public void rateApp() {
        new RateDialog().show(getSupportFragmentManager(), "RateDialog");
    }

    @Override
    public void shareApp() {
        // Sharing the app sends image 0 through the same share task the preview uses.
        new SuccessSettingActivity.ShareImageTask(this, new WaitDialog(), 0).execute();
    }

    @Override
    public void openGP() {
        // ActivityNotFoundException means no app handles the first address, so the second one is
        // opened in its place.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GP_MORE_APPS_MAIN_LINK)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GP_MORE_APPS_ADDITIONAL_LINK)));
        }
    }

    @Override
    public void openBackgroundsList() {
        new BackgroundsListDialog().show(getSupportFragmentManager(), BACKGROUNDS_LIST_TAG);
    }

    /**
     * Saves the chosen index where the list and the wallpaper service read it, then closes the
     * list.
     */
    @Override
    public void chooseBackgroundFromList(RadioButton radioButton, int position) {
        // Saved as a string because LiveWallpaperService reads the value with getString and parses
        // it.
        getSharedPreferences(LIVE_WALLPAPER_PREFS, MODE_PRIVATE).edit()
                .putString(PREFS_BACKGROUND, String.valueOf(position))
                .apply();
        // Ticked before the list closes. The cast that follows needs the list to be still shown
        // under BACKGROUNDS_LIST_TAG, as openBackgroundsList shows it.
        radioButton.setChecked(true);
        ((BLR_CloseListener) getSupportFragmentManager().findFragmentByTag(BACKGROUNDS_LIST_TAG))
                .closeBackgroundListDialog();
    }

    /**
     * The first background is current again.
     */
    @Override
    public void restoreSettings() {
        // clear removes every key in this file, not only the background. With the key gone, the
        // service's default "0" selects the first image.
        getSharedPreferences(LIVE_WALLPAPER_PREFS, MODE_PRIVATE).edit().clear().apply();
    }

    @Override
    public void showInterstitialAd() {
        // With no connected network, nothing is asked of Ads; otherwise Ads decides whether the ad
        // actually shows.
        if (isNetworkAvailable())
            Ads.showInterstitialAd();
    }

    @Override
    public void openWithdrawConsentDlg() {
        new GDPR_Dlg().show(getSupportFragmentManager(), "GDPR_Dlg");
    }

    /**
     * The app runs on the consent given on the start screen, so withdrawing it closes the app.
     */
    @Override
    public void withdrawClickBtnOk() {
        // finishAffinity closes this activity and every activity below it in the task that shares
        // its affinity.
        finishAffinity();
    }

    @Override
    public void openLicenceDialog() {
        new LicenceDialog().show(getSupportFragmentManager(), "LicenceDialog");
    }

    @Override
    public void openTermsOfServices() {
        // Unlike openGP, this link and the privacy link have no second address to try.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.terms_of_use_url))));
    }

    @Override
    public void openPrivacyPolicy() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url))));
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no active network, and that counts as
        // offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
