/*
 * Stand-in for the ads SDK's interstitial ad (the SDK is not served). It counts the requests it
 * is given and never has an ad ready, so b() (show) never shows one.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class h {
    public static int requests;

    public h(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(a_2 listener) {
    }

    public void a(c_2 request) {
        requests++;
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }
}
