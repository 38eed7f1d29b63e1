// Stand-in for the Google Mobile Ads SDK, which is not served here: told when an interstitial is loaded.
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
