/*
 * Stand-in for AdMob's banner view (no ad service can be reached here). It never fills: no ad
 * loads, so the listener is never told of one and the banner keeps the visibility its layout gives.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.i("AdMob", "stand-in: no banner ad to load");
    }

    public void setAdListener(AdListener listener) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
