/*
 * Runs MediaPlayerService under Robolectric and records, in order, each local broadcast it sends
 * among five media actions. start() builds the service from a start intent carrying url, emisora
 * name and logo; status() binds and reads getServiceStatus through the AIDL stub. The tests drive
 * the shadow MediaPlayer's listeners and the notification's stop action, then compare the
 * broadcast sequence and the status string.
 */
package com.galdario.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;

import com.galdario.radio.activities.MainActivity;
import com.galdario.radio.services.MediaPlayerService;
import com.galdario.radio.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class MediaPlayerServiceTest extends RadioTestBase {
    private static final String URL = "http://radio-api.example/stream/ser-madrid";
    /**
     * Filled by the receiver registered in listen(); tests compare it with exact ordered lists, so
     * an extra or reordered broadcast fails them.
     */
    private final List<String> broadcasts = new ArrayList<>();
    private ShadowMediaPlayer player;

    @Before
    public void listen() {
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {Utils.ACTION_MEDIA_LOADED, Utils.ACTION_MEDIA_ERROR, Utils.ACTION_MEDIA_STOP,
                Utils.ACTION_BUFFERING_START, Utils.ACTION_BUFFERING_STOP}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
        // Each MediaPlayer the service creates overwrites this field, so player is the one created
        // last.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
    }

    private static MediaPlayerService start(String url) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MediaPlayerService.class)
                .setAction(Utils.ACTION_START_SERVICE).putExtra("arg_url", url)
                .putExtra("arg_emisora", "SER Madrid").putExtra("logo", "ser.png");
        // startCommand runs onStartCommand with flags 0 and start id 1; idle() runs before the
        // caller checks anything.
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class, start).create().startCommand(0, 1).get();
        idle();
        return service;
    }

    private static String status(MediaPlayerService service) throws Exception {
        // The binder is wrapped in the AIDL proxy, so the status comes through the same interface
        // a bound client uses.
        return IServiceAidlInterface.Stub.asInterface(service.onBind(new Intent())).getServiceStatus();
    }

    @Test
    public void playsInTheForegroundUntilItsNotificationStopsIt() throws Exception {
        MediaPlayerService service = start(URL);
        assertEquals(List.of(Utils.ACTION_MEDIA_LOADED), broadcasts);
        // While playing, the status joins url, emisora and logo with semicolons, here the stream
        // url followed by "SER Madrid" and "ser.png".
        assertEquals(URL + ";SER Madrid;ser.png", status(service));

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("SER Madrid", notification.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification's body opens MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The first notification action's saved intent is fed back to onStartCommand as the user's
        // tap would deliver it.
        Intent stop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        service.onStartCommand(stop, 0, 2);
        idle();
        assertEquals(Utils.ACTION_MEDIA_STOP, broadcasts.get(1));
        // After stop the status reads "0;0" and the foreground state has ended.
        assertEquals("0;0", status(service));
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void reportsBufferingAndErrors() throws Exception {
        MediaPlayerService service = start(URL);
        player.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        player.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        idle();
        assertEquals(List.of(Utils.ACTION_MEDIA_LOADED, Utils.ACTION_BUFFERING_START, Utils.ACTION_BUFFERING_STOP,
                Utils.ACTION_MEDIA_ERROR), broadcasts);
        // An error after buffering also ends the foreground state.
        assertTrue(shadowOf(service).isForegroundStopped());

        // A stream that can't be opened is an error at once, and the status stays idle.
        broadcasts.clear();
        // The shadow throws IOException when the service sets this data source, so opening the
        // stream fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(URL + "-roto"), new IOException("no stream"));
        assertEquals("0;0", status(start(URL + "-roto")));
        assertEquals(List.of(Utils.ACTION_MEDIA_ERROR), broadcasts);

        // A podcast item with no enclosure has no url: an error too, not a crash.
        broadcasts.clear();
        // A null url goes through the same start path and reports the idle status.
        assertEquals("0;0", status(start(null)));
        assertEquals(List.of(Utils.ACTION_MEDIA_ERROR), broadcasts);
    }
}
