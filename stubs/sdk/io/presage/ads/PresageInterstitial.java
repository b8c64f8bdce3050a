/*
 * Stand-in for Ogury's interstitial (no ad service can be reached here). It never fills: a load
 * is only logged, and there is never an ad to show.
 */
package io.presage.ads;

import android.content.Context;
import android.util.Log;

public class PresageInterstitial {

    private final String adUnitId;

    public PresageInterstitial(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setPresageInterstitialCallback(PresageInterstitialCallback callback) {
    }

    public void load() {
        Log.i("Ogury", "stand-in: no interstitial ad for " + adUnitId);
    }

    public boolean canShow() {
        return false;
    }

    public void show() {
    }

    public interface PresageInterstitialCallback {
        void onAdAvailable();

        void onAdNotAvailable();

        void onAdLoaded();

        void onAdDisplayed();

        void onAdClosed();

        void onAdError(int errorCode);
    }
}
