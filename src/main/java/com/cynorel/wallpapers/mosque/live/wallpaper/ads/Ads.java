/*
 * Keeps one process-wide interstitial ad and a skip counter in static fields, so
 * createInterstitialAd must run before any show call or nothing is shown. Closing an ad reloads it
 * and sets the counter to 2. showInterstitialAd then skips that many calls, while
 * showObligatoryInterstitialAd ignores the counter.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.ads;

import static com.cynorel.wallpapers.mosque.live.wallpaper.preferences.Constants.INTERSTITIAL_ID;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Ads {

    private static InterstitialAd interstitial;
    private static int adCounter = 0;

    public static void createInterstitialAd(Context context) {
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(INTERSTITIAL_ID);
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // For example, after a close the next two showInterstitialAd calls only count down
                // from 2 to 0, and the third shows the ad if it is loaded.
                adCounter = 2;
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        });
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    public static InterstitialAd getInterstitialAd() {
        return interstitial;
    }

    public static void showInterstitialAd() {
        if (adCounter > 0) {
            adCounter--;
            return;
        }
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    public static void showObligatoryInterstitialAd() {
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    public static boolean isInterstitialAdAvailable() {
        return adCounter <= 0;
    }

    public static void decrementAdCounter() {
        if (adCounter > 0)
            adCounter--;
    }

}
