package com.cynorel.wallpapers.mosque.live.wallpaper.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void afterAnAdClosesTwoOptionalShowsAreSkippedAndTheThirdShows() {
        Ads.createInterstitialAd(RuntimeEnvironment.getApplication());
        Ads.showObligatoryInterstitialAd();
        assertFalse(Ads.isInterstitialAdAvailable());
        Ads.showInterstitialAd();
        Ads.showInterstitialAd();
        assertTrue(Ads.isInterstitialAdAvailable());
        assertTrue(Ads.getInterstitialAd().isLoaded());
        Ads.showInterstitialAd();
        // Shown and closed: the counter starts again and the ad has been reloaded.
        assertFalse(Ads.isInterstitialAdAvailable());
        assertTrue(Ads.getInterstitialAd().isLoaded());
    }

    @Test
    public void anObligatoryShowIgnoresTheSkips() {
        Ads.createInterstitialAd(RuntimeEnvironment.getApplication());
        Ads.showObligatoryInterstitialAd();
        Ads.decrementAdCounter();
        // One skip is left, yet this shows and the counter starts again at two.
        Ads.showObligatoryInterstitialAd();
        Ads.decrementAdCounter();
        assertFalse(Ads.isInterstitialAdAvailable());
    }
}
