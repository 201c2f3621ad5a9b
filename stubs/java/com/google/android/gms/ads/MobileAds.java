/*
 * Stand-in for Google Mobile Ads' MobileAds (the real SDK is not served here): initialises
 * nothing, so no ad is ever shown. See README.md, "Stand-ins".
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
