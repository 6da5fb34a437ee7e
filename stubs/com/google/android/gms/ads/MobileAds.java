/*
 * Stand-in for Google Mobile Ads' MobileAds (the real SDK is not served here). It starts no ad
 * service: the app's ads are requested from AdView and InterstitialAd, which serve none.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
