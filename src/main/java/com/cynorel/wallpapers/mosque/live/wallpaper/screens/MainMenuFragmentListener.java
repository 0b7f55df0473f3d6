package com.cynorel.wallpapers.mosque.live.wallpaper.screens;

/**
 * Host callbacks for consent withdrawal, terms of use and privacy policy screens.
 */
public interface MainMenuFragmentListener {
    void openWithdrawConsentActivity();

    //Terms of use
    void openTermsOfUse();

    //Privacy policy
    void openPrivacyPolicy();
}
