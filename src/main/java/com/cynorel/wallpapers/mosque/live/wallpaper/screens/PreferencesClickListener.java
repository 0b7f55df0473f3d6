/*
 * Callbacks through which a preferences screen asks its host to carry out app-level actions such
 * as rating, sharing, restoring settings or opening legal pages.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.screens;

public interface PreferencesClickListener {
    void rateApp();
    void shareApp();
    void openGP();
    void openBackgroundsList();
    void restoreSettings();
    void showInterstitialAd();
    void openWithdrawConsentDlg();
    void openLicenceDialog();
    void openTermsOfServices();
    void openPrivacyPolicy();
}
