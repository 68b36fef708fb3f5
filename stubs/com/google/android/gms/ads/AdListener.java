/*
 * Stand-in for the ads SDK's ad listener (the SDK is not served). onAdClosed() is the ad-closed
 * callback; the stand-in never shows an ad, so it is never called.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
