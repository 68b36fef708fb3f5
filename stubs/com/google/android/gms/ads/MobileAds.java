/*
 * Stand-in for the ads SDK's start-up call (the SDK is not served). It keeps nothing and shows
 * nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
