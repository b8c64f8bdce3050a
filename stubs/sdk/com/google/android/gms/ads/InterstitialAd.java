/*
 * Stand-in for AdMob's interstitial (no ad service can be reached here). It never fills: a load
 * is only logged, and the ad is never loaded, so it is never shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i("AdMob", "stand-in: no interstitial ad for " + adUnitId);
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
