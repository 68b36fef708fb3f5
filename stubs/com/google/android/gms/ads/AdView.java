/*
 * Stand-in for the ads SDK's banner view (the SDK is not served): an empty view that counts the
 * requests it is given, notes whether it is paused or destroyed, and never shows an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public static int requests;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Only counts; the SDK fetches an ad to show.
     */
    public void loadAd(AdRequest request) {
        requests++;
    }

    /** The SDK's banner lifecycle: the stand-in only notes it. */
    public boolean paused, destroyed;

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
    }
}
