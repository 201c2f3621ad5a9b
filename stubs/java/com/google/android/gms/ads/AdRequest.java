/*
 * Stand-in for Google Mobile Ads' AdRequest (the real SDK is not served here): an empty request
 * that the AdView stand-in ignores. See README.md, "Stand-ins".
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
