package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdListener, which is not served here (see README):
 * InterstitialAd tells it when a shown ad is closed.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
