/*
 * Stand-in for Google Mobile Ads' AdListener (the real SDK is not served here). The ad stand-ins
 * serve no ad, so they never call it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
