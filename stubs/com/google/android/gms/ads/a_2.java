/*
 * Stand-in for the ads SDK's ad listener (the SDK is not served). c() is the ad-closed callback;
 * the stand-in never shows an ad, so it is never called.
 */
package com.google.android.gms.ads;

public class a_2 {
    public void c() {
    }
}
