/*
 * Shows a splash screen with the app version while two interstitial ads load, then hands over to
 * MainActivity. Each onResume schedules a five-second check, and onPause cancels it. The check
 * runs on the UI thread. It shows the Presage interstitial if that one can show, otherwise the
 * AdMob one if it has loaded, otherwise it opens MainActivity at once. When a shown ad is closed,
 * its callback opens MainActivity. The showAd flag tells MainActivity whether an ad has already
 * been shown.
 */
package com.galdario.radio.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.galdario.radio.R;
import com.galdario.radio.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import io.presage.Presage;
import io.presage.ads.PresageInterstitial;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {

    private InterstitialAd interstitialAdmob = null;
    /**
     * Cancelled on pause and replaced on each resume, so at most one check is pending and none
     * fires while the screen is in the background.
     */
    private Timer waitTimer = null;
    /**
     * Starts true and turns false once either interstitial is shown. It is passed to MainActivity
     * under ARG_SHOW_AD.
     */
    private boolean showAd = true;
    private PresageInterstitial interstitialOgury = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //Mientras cargo la app cargo las Ads...
        Presage.getInstance().setContext(getBaseContext());
        Presage.getInstance().start();

        setAdmobAds();
        setOguryAds();

        initViews();
    }


    private void initViews() {
        TextView versionView = (TextView) findViewById(R.id.version);
        String versionName = getApplicationVersionName();

        // A failed lookup returns null, and then the label is hidden rather than showing the word
        // null after the version caption.
        if (versionName != null) {
            versionView.setText(getString(R.string.version) + ": " + versionName);
        } else {
            versionView.setVisibility(View.GONE);
        }
    }


    private void setAdmobAds() {
        interstitialAdmob = new InterstitialAd(this);
        interstitialAdmob.setAdUnitId(getString(R.string.ad_intersticial_id));
        AdRequest adRequestIntersticial = new AdRequest.Builder().build();
        interstitialAdmob.loadAd(adRequestIntersticial);
        // Only onAdClosed acts: after the user dismisses the ad, MainActivity opens. Load results
        // are ignored here because the timer checks isLoaded itself.
        interstitialAdmob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {}

            @Override
            public void onAdFailedToLoad(int errorCode) {}

            @Override
            public void onAdClosed() {
                startMainActivity();
            }
        });
    }


    private void setOguryAds() {
        interstitialOgury = new PresageInterstitial(this, "YOUR_OGURY_AD_UNIT_ID");
        // As with AdMob, only closing the ad moves on to MainActivity. Whether an ad is ready is
        // checked later through canShow.
        interstitialOgury.setPresageInterstitialCallback(new PresageInterstitial.PresageInterstitialCallback() {
            @Override
            public void onAdAvailable() {}

            @Override
            public void onAdNotAvailable() {}

            @Override
            public void onAdLoaded() {}

            @Override
            public void onAdDisplayed() {}

            @Override
            public void onAdClosed() {
                startMainActivity();
            }

            @Override
            public void onAdError(int errorCode) {}
        });
        interstitialOgury.load();
    }


    private void startMainActivity() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // Read at call time, so it is false when an ad was just shown and closed, and true on the
        // direct path with no ad.
        intent.putExtra(Utils.ARG_SHOW_AD, showAd);
        startActivity(intent);
        // finish() takes the splash out of the back stack, so pressing back in MainActivity does
        // not return here.
        finish();
    }


    private String getApplicationVersionName() {
        String versionName = null;
        PackageManager packageManager = this.getPackageManager();
        try {
            // Flags 0 asks only for basic package info. Any exception leaves versionName null.
            PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        } catch (Exception ignored) {}
        return versionName;
    }


    @Override
    public void onPause() {
        super.onPause();
        if (waitTimer != null)
            waitTimer.cancel();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (waitTimer != null)
            waitTimer.cancel();

        //Espero 5 segundos...
        waitTimer = new Timer();
        // TimerTask runs on a background thread, so showing ads and starting the activity are
        // posted to the UI thread. Example: resume at time t, and the check runs at t + 5000 ms.
        // If the screen is paused at t + 3000 ms, the check is cancelled and a fresh five seconds
        // starts on the next resume.
        waitTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The Presage ad takes priority. When either ad is shown, MainActivity
                        // opens only later from that ad's onAdClosed callback.
                        if (interstitialOgury.canShow()) {
                            interstitialOgury.show();
                            showAd = false;
                        } else if (interstitialAdmob.isLoaded()) {
                            interstitialAdmob.show();
                            showAd = false;
                        } else {
                            startMainActivity();
                        }
                    }
                });
            }
        }, 5000);
    }

}
