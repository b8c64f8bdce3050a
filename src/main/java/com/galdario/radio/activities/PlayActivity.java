/*
 * Player screen for one cadena: reads cadena id, name, logo and emisora id from the launching
 * intent, logs a CADENA_CLICK analytics event, and hosts PlayFragment under the tag "play"
 * alongside a banner ad. Fragments report through OnPlayActivityListener: onEmisorasLoaded stores
 * the station list that getEmisoras later hands out, onEmisoraSelected forwards a chosen
 * EmisoraOnline to the play fragment, and onFragmentLoaded sets the toolbar subtitle by which
 * fragment is on screen.
 */
package com.galdario.radio.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.galdario.radio.R;
import com.galdario.radio.entities.EmisoraOnline;
import com.galdario.radio.fragments.PlayFragment;
import com.galdario.radio.interfaces.OnPlayActivityListener;
import com.galdario.radio.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class PlayActivity extends AppCompatActivity implements OnPlayActivityListener {

    private int cadenaId, emisoraId;
    private String cadenaName, cadenaLogo;
    private ArrayList<EmisoraOnline> emisoras = null;
    private AdView adView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        // Track CADENA_CLICK.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("cadena_name", getIntent().getStringExtra(Utils.ARG_CADENA_NAME));
        firebaseAnalytics.logEvent("CADENA_CLICK", params);

        // Obtain cadena extras.
        cadenaName = getIntent().getStringExtra(Utils.ARG_CADENA_NAME);
        // Both ids default to 0 when the extra is missing, and PlayFragment receives them as is.
        cadenaId = getIntent().getIntExtra(Utils.ARG_CADENA_ID, 0);
        cadenaLogo = getIntent().getStringExtra(Utils.ARG_CADENA_LOGO);
        emisoraId = getIntent().getIntExtra(Utils.ARG_EMISORA_ID, 0);

        // Load PlayFragment, unless a recreated activity already has it back.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, PlayFragment.newInstance(cadenaId, cadenaLogo, emisoraId), "play").commit();

        // Must run after the extras are read, because the title is cadenaName.
        setToolbar();
        setBannerAds();
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(cadenaName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setBannerAds() {
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequestBanner = new AdRequest.Builder().build();
        adView.loadAd(adRequestBanner);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is made visible only once an ad has loaded. A failed load changes
                // nothing.
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
    }

    /**
     * Null until a fragment has reported the list through onEmisorasLoaded. The stored reference
     * itself is returned, so callers share the same list object.
     */
    public ArrayList<EmisoraOnline> getEmisoras() {
        return emisoras;
    }

    @Override
    public void onEmisorasLoaded(ArrayList<EmisoraOnline> emisoras) {
        this.emisoras = emisoras;
    }

    @Override
    public void onEmisoraSelected(EmisoraOnline emisora) {
        // The tag lookup uses the "play" tag given when the fragment was added in onCreate. If no
        // such fragment exists, the selection is dropped.
        PlayFragment playFragment = (PlayFragment) getSupportFragmentManager().findFragmentByTag("play");
        if (playFragment != null)
            playFragment.setNewEmisora(emisora);
    }

    @Override
    public void onFragmentLoaded(String fragmentTag) {
        // "play" shows only the cadena name and clears the subtitle. Any other tag, such as the
        // station list, adds the emisoras text as subtitle. A null tag would throw here.
        if (fragmentTag.equals("play")) {
            getSupportActionBar().setTitle(cadenaName);
            getSupportActionBar().setSubtitle(null);
        } else {
            getSupportActionBar().setTitle(cadenaName);
            getSupportActionBar().setSubtitle(getString(R.string.text_emisoras));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean wasHandled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves like back, so a fragment back-stack entry is popped before the
                // activity itself closes.
                onBackPressed();
                break;
            default:
                wasHandled = super.onOptionsItemSelected(item);
                break;
        }
        return wasHandled;
    }

    @Override
    public void onPause() {

        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        // Unlike onPause, the superclass runs first here, and the banner resumes after it.
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }
}
