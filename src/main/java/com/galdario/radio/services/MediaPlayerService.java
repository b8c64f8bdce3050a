/*
 * Plays an internet radio stream in a service that the UI starts and stops with intents and
 * queries through a bound AIDL stub. A start intent stores the stream URL, station name and logo,
 * prepares one shared MediaPlayer asynchronously and moves the service to the foreground with a
 * notification whose action sends the stop intent back here. Player callbacks for preparation,
 * errors and buffering reach the app as local broadcasts, so receivers must register with
 * LocalBroadcastManager in the same process.
 */
package com.galdario.radio.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.galdario.radio.IServiceAidlInterface;
import com.galdario.radio.R;
import com.galdario.radio.activities.MainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import static com.galdario.radio.utils.Utils.ACTION_BUFFERING_START;
import static com.galdario.radio.utils.Utils.ACTION_BUFFERING_STOP;
import static com.galdario.radio.utils.Utils.ACTION_MEDIA_ERROR;
import static com.galdario.radio.utils.Utils.ACTION_MEDIA_LOADED;
import static com.galdario.radio.utils.Utils.ACTION_MEDIA_STOP;
import static com.galdario.radio.utils.Utils.ACTION_START_SERVICE;
import static com.galdario.radio.utils.Utils.ACTION_STOP_SERVICE;
import static com.galdario.radio.utils.Utils.ARG_CADENA_LOGO;
import static com.galdario.radio.utils.Utils.ARG_EMISORA;
import static com.galdario.radio.utils.Utils.ARG_URL;
import static com.galdario.radio.utils.Utils.NOTIFICATION_ID;
import static com.galdario.radio.utils.Utils.TAG;

public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener{


    private NotificationManager notificationManager;
    /**
     * Null until the first play, and set back to null after a stop or a failed setup; play reuses
     * it when present.
     */
    private MediaPlayer mMediaPlayer = null;
    /**
     * Values from the last start intent; a stop does not clear them, and both the binder and the
     * error analytics read them.
     */
    private String url, emisora, logo;
    private FirebaseAnalytics analytics;

    private final IServiceAidlInterface.Stub mStub = new IServiceAidlInterface.Stub() {

        @Override
        public String getServiceStatus() throws RemoteException {
            // Returned when there is no player or it is not playing; while playing with url "u",
            // emisora "e" and logo "l" the result is "u;e;l", three fields instead of two.
            String result = "0;0";
            if (null!=mMediaPlayer){
                if (mMediaPlayer.isPlaying()){
                    result = url+";"+emisora+";"+logo;
                }
            }
            return result;
        }
    };

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        analytics = FirebaseAnalytics.getInstance(MediaPlayerService.this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent!=null){
            if (intent.getAction().equals(ACTION_START_SERVICE)){
                url = intent.getExtras().getString(ARG_URL);
                logo = intent.getExtras().getString(ARG_CADENA_LOGO);
                emisora = intent.getExtras().getString(ARG_EMISORA);
                // This only prepares the stream; sound begins later in onPrepared, while the
                // notification is posted at once.
                play(url);
                buildNotification();
            }
            else if(intent.getAction().equals(ACTION_STOP_SERVICE)){
                if (mMediaPlayer!=null){
                    mMediaPlayer.reset();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                Intent iStopMedia = new Intent(ACTION_MEDIA_STOP);
                LocalBroadcastManager.getInstance(MediaPlayerService.this)
                        .sendBroadcast(iStopMedia);
                // Leaves the foreground state and removes its notification; stopForeground does
                // not stop the service, so a later start intent can reuse it.
                stopForeground(true);
            }
        }
        else{
            Log.d(TAG, "Error: intent is null");
            // A null intent arrives only on a restart, so the service simply ends.
            stopSelf();
        }

        // Not sticky: if the system kills the process, the service is not recreated until a new
        // start intent arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mMediaPlayer!=null){
            // Releases without nulling the field since the service is ending; the notification is
            // cancelled in case the foreground state is still active.
            mMediaPlayer.reset();
            mMediaPlayer.release();
        }
        notificationManager.cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    /**
     * Must run after the fields are set, since the title is the station name; startForeground then
     * shows the notification under NOTIFICATION_ID. The open-app intent uses the current time as
     * request code, so each call gets a distinct PendingIntent, while the stop intent always uses
     * 0.
     */
    private void buildNotification(){

        // Intent to open the app from the Notification
        PendingIntent activityIntent = PendingIntent
                .getActivity(MediaPlayerService.this,
                        (int)System.currentTimeMillis(), new Intent(MediaPlayerService.this,
                                MainActivity.class), 0);

        // Intent to stop the service from the Notification
        Intent stopIntent = new Intent(MediaPlayerService.this,
                MediaPlayerService.class).setAction(ACTION_STOP_SERVICE);

        // Tapping the stop action delivers ACTION_STOP_SERVICE to onStartCommand.
        PendingIntent stopService = PendingIntent.getService(MediaPlayerService.this, 0,
                stopIntent, 0);

        // Build the stop action
        NotificationCompat.Action stopAction = new NotificationCompat.Action.Builder(
                R.drawable.ic_media_stop, getString(R.string.text_stop), stopService).build();

        // Build the notification
        Notification notif = new NotificationCompat.Builder(MediaPlayerService.this)
                .setContentTitle(emisora)
                .setContentText(getString(R.string.text_playing))
                .setSmallIcon(R.drawable.status_bar_ic)
                .setContentIntent(activityIntent)
                .addAction(stopAction)
                .setPriority(Notification.PRIORITY_MAX)
                .build();


        startForeground(NOTIFICATION_ID, notif);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mStub;
    }

    private void play(String url){
        if (mMediaPlayer != null) {
            // Reset returns a reused player to the idle state, the only state where a new data
            // source may be set.
            mMediaPlayer.reset();
        } else {
            mMediaPlayer = new MediaPlayer();
        }

        try {
            Uri myUri = Uri.parse(url);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(MediaPlayerService.this, myUri);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnInfoListener(this);
        } catch (Throwable t) {
            Intent intent = new Intent(ACTION_MEDIA_ERROR);
            LocalBroadcastManager.getInstance(MediaPlayerService.this)
                    .sendBroadcast(intent);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }


    /*
    MediaPlayer Callbacks
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Reports the error to the UI and to Firebase Analytics with the station name and URL,
        // then leaves the foreground; the player is kept until a stop or the next play. Returning
        // false marks the error as not handled, so MediaPlayer goes on to its completion callback,
        // which is not registered here.
        Intent intent = new Intent(ACTION_MEDIA_ERROR);
        LocalBroadcastManager.getInstance(MediaPlayerService.this)
                .sendBroadcast(intent);
        Bundle params = new Bundle();
        params.putString("emisora_name", emisora);
        params.putString("emisora_url", url);
        analytics.logEvent("EMISORA_ERROR",params);
        stopForeground(true);
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Intent intent = new Intent(ACTION_MEDIA_LOADED);
        LocalBroadcastManager.getInstance(MediaPlayerService.this)
                .sendBroadcast(intent);
        // Uses the field rather than the argument; they are the same object because only that
        // player registers this listener.
        mMediaPlayer.start();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Only buffering start and end are forwarded; other info codes are ignored, and false
        // reports them as not handled.
        switch (what){
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                Intent iStartBuffering = new Intent(ACTION_BUFFERING_START);
                LocalBroadcastManager.getInstance(MediaPlayerService.this)
                        .sendBroadcast(iStartBuffering);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Intent iEndBuffering = new Intent(ACTION_BUFFERING_STOP);
                LocalBroadcastManager.getInstance(MediaPlayerService.this)
                        .sendBroadcast(iEndBuffering);
                break;
        }
        return false;
    }
}
