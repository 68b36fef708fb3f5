/*
 * Stand-in for the ads SDK's ad request and its Builder (the SDK is not served).
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
