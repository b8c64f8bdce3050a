/*
 * Plays one podcast stream through MediaPlayerService and mirrors the playback state on screen.
 * onCreate reads the podcast name, image and URL from the launching intent. It registers a local
 * broadcast receiver before asking the service to start, then builds the toolbar, the views and a
 * banner ad. The play/stop button sends start or stop commands to the service. ActivityReceiver
 * turns the service's broadcasts back into the shared status value, the message text, the spinner
 * and the button icon. onDestroy destroys the banner and unregisters the receiver.
 */
package com.galdario.radio.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdario.radio.R;
import com.galdario.radio.services.MediaPlayerService;
import com.galdario.radio.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.joanzapata.iconify.widget.IconButton;
import com.squareup.picasso.Picasso;

public class PlayPodcastActivity extends AppCompatActivity {

    /**
     * Filled from the launching intent and forwarded unchanged to the service on every start, so a
     * restart replays the same podcast.
     */
    private String podcastName, podcastImage, podcastUrl;
    private TextView nameView, messageView;
    private ImageView logoView;
    private ProgressBar progressView;
    private IconButton mediaButton;
    private ActivityReceiver mReceiver;
    /**
     * Shared by the button handler and the receiver: 1 means playing or loading, 2 means stopped.
     * The initial 0 matches neither branch of the click handler, so taps do nothing until the
     * service broadcasts a loaded, stop or error event.
     */
    private int status = 0;
    /**
     * Stays null until setBannerAds runs, which is why the lifecycle methods check it before
     * pausing, resuming or destroying the banner.
     */
    private AdView adView = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_podcast);

        //Obtengo al emisora a reproducir.
        podcastName = getIntent().getStringExtra(Utils.ARG_PODCAST_NAME);
        podcastImage = getIntent().getStringExtra(Utils.ARG_PODCAST_IMAGE);
        podcastUrl = getIntent().getStringExtra(Utils.ARG_PODCAST_URL);

        //Configuro el recibidor de mensajes.
        mReceiver = new ActivityReceiver();
        // The receiver is registered before doStartService, so broadcasts the service sends as
        // soon as it starts already reach this screen.
        setReceiver();

        setToolbar();
        setViews();

        //Inicio la reproduccion.
        doStartService();

        setBannerAds();
    }


    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(podcastName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    private void setBannerAds() {
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequestBanner = new AdRequest.Builder().build();
        adView.loadAd(adRequestBanner);
        // The banner is only made visible once an ad has actually loaded, and a failed load
        // changes nothing on screen.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {}
        });
    }


    private void setViews() {
        nameView = (TextView) findViewById(R.id.podcastName);
        messageView = (TextView) findViewById(R.id.message);
        logoView = (ImageView) findViewById(R.id.logo);
        progressView = (ProgressBar) findViewById(R.id.progressView);
        mediaButton = (IconButton) findViewById(R.id.mediaButton);

        nameView.setText(podcastName);
        mediaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With status 1 a tap stops playback: the play icon and stop message are shown and
                // the spinner hidden, then the stop command is sent. With status 2 a tap restarts:
                // the loading text is shown, the button is blanked while the spinner runs and the
                // start command is resent. Status is set to 1 right away, before the service
                // confirms.
                if (status == 1) {
                    // Text in braces is an Iconify icon token that IconButton renders as a glyph.
                    mediaButton.setText("{fa-play}");
                    messageView.setText(R.string.text_stop);
                    progressView.setVisibility(View.INVISIBLE);
                    doStopService();
                    status = 2;
                } else if (status == 2) {
                    messageView.setText(R.string.text_loading);
                    mediaButton.setText("");
                    progressView.setVisibility(View.VISIBLE);
                    doStartService();
                    status = 1;
                }
            }
        });

        // Picasso fetches the image asynchronously, then center-crops it to the logo view's
        // measured size.
        Picasso.with(this).load(podcastImage).centerCrop().fit().into(logoView);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Makes the toolbar's up arrow behave exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    /**
     * Bundles the URL, name and image under the keys the service reads, with ACTION_START_SERVICE
     * as the command. Calling it again while the service runs sends a new start command to the
     * running instance.
     */
    private void doStartService() {
        Intent startIntent = new Intent(PlayPodcastActivity.this, MediaPlayerService.class);
        startIntent.setAction(Utils.ACTION_START_SERVICE);
        startIntent.putExtra(Utils.ARG_URL, podcastUrl);
        startIntent.putExtra(Utils.ARG_EMISORA, podcastName);
        startIntent.putExtra(Utils.ARG_CADENA_LOGO, podcastImage);
        //Inicio el servicio.
        startService(startIntent);
    }


    /**
     * Stopping is also sent through startService with a stop action, so the service gets it as a
     * command and can broadcast ACTION_MEDIA_STOP back to the receiver.
     */
    private void doStopService() {
        Intent stopIntent = new Intent(PlayPodcastActivity.this, MediaPlayerService.class);
        stopIntent.setAction(Utils.ACTION_STOP_SERVICE);
        //Detengo el servicio.
        startService(stopIntent);
    }


    //Registro el recibidor de mensajes.
    private void setReceiver() {
        IntentFilter mIntentFilter;
        // The filter lists only the five playback actions the receiver switches on.
        mIntentFilter = new IntentFilter(Utils.ACTION_MEDIA_ERROR);
        mIntentFilter.addAction(Utils.ACTION_MEDIA_STOP);
        mIntentFilter.addAction(Utils.ACTION_MEDIA_LOADED);
        mIntentFilter.addAction(Utils.ACTION_BUFFERING_START);
        mIntentFilter.addAction(Utils.ACTION_BUFFERING_STOP);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, mIntentFilter);
    }


    //Clase interna que recibe mensajes.
    private class ActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // STOP and ERROR both set status 2 and show the play icon, and ERROR also shows the
            // error text. LOADED sets status 1 and shows the stop icon. The two buffering actions
            // only toggle the message, spinner and button text. Other actions never reach here
            // because of the filter.
            switch (intent.getAction()) {
                case Utils.ACTION_MEDIA_STOP:
                    status = 2;
                    messageView.setText("");
                    progressView.setVisibility(View.INVISIBLE);
                    mediaButton.setText("{fa-play}");
                    break;
                case Utils.ACTION_MEDIA_ERROR:
                    status = 2;
                    messageView.setText(R.string.text_error);
                    progressView.setVisibility(View.INVISIBLE);
                    mediaButton.setText("{fa-play}");
                    break;
                case Utils.ACTION_MEDIA_LOADED:
                    status = 1;
                    messageView.setText(R.string.text_playing);
                    progressView.setVisibility(View.INVISIBLE);
                    mediaButton.setText("{fa-stop}");
                    break;
                // Buffering leaves status unchanged, so a tap during rebuffering while status is 1
                // still stops playback.
                case Utils.ACTION_BUFFERING_START:
                    messageView.setText(R.string.text_loading);
                    progressView.setVisibility(View.VISIBLE);
                    mediaButton.setText("");
                    break;
                case Utils.ACTION_BUFFERING_STOP:
                    messageView.setText(R.string.text_playing);
                    progressView.setVisibility(View.INVISIBLE);
                    mediaButton.setText("{fa-stop}");
                    break;
            }
        }
    }


    @Override
    public void onPause() {
        // The banner is paused before super.onPause, and in onResume it resumes after
        // super.onResume, so it only runs while the activity is in the foreground.
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        // Matches the registration in onCreate. Without it, LocalBroadcastManager would keep
        // delivering to a receiver that touches the destroyed views.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

}
