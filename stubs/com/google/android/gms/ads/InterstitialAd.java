/*
 * Stand-in for the ads SDK's interstitial ad (the SDK is not served). It counts the requests it
 * is given and never has an ad ready, so show() never shows one.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public static int requests;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
        requests++;
    }

    /**
     * Always false; the SDK's turns true once loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
