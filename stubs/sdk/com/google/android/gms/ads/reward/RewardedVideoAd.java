/*
 * Stand-in for AdMob's rewarded video ad (no ad service can be reached here): the lifecycle calls
 * that the app makes on it.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

public interface RewardedVideoAd {

    void pause(Context context);

    void resume(Context context);

    void destroy(Context context);
}
