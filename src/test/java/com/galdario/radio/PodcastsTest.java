/*
 * Walks from the drawer's Podcasts item through a station, its podcasts and one feed's files to
 * PlayPodcastActivity and the player service, and checks how the files adapter formats a date and
 * duration. Lists filled by requests are polled with waitFor before exact checks; the station
 * names, counts and titles asserted pin the data the requests answer with.
 */
package com.galdario.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.galdario.radio.activities.MainActivity;
import com.galdario.radio.activities.PlayPodcastActivity;
import com.galdario.radio.adapters.PodcastFilesAdapter;
import com.galdario.radio.entities.PodcastFile;
import com.galdario.radio.services.MediaPlayerService;
import com.galdario.radio.utils.Utils;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PodcastsTest extends RadioTestBase {

    /** Opens Podcasts from the drawer, then the first station's podcasts. */
    private static MainActivity podcastsOfFirstStation() throws Exception {
        MainActivity main = main();
        select(main, R.id.podcasts);
        GridView stations = (GridView) main.findViewById(R.id.cadenasView);
        // The grid fills after its request returns, so the count is polled first and only then
        // checked exactly.
        assertTrue(waitFor(() -> stations.getAdapter().getCount() > 0));
        assertEquals(2, stations.getAdapter().getCount());
        click(stations, 0);
        return main;
    }

    @Test
    public void aPodcastsFeedListsItsFilesAndAFilePlays() throws Exception {
        MainActivity main = podcastsOfFirstStation();
        assertEquals("Cadena SER", main.getSupportActionBar().getSubtitle());
        ListView podcasts = (ListView) main.findViewById(R.id.podcastsView);
        assertTrue(waitFor(() -> podcasts.getAdapter().getCount() == 3));
        assertEquals("Hoy por hoy", text(podcasts.getAdapter().getView(0, null, podcasts), R.id.name));
        assertEquals(0, podcasts.getAdapter().getItemViewType(0));
        // Item types 0 and 1 on the first two rows pin which row layout each uses.
        assertEquals(1, podcasts.getAdapter().getItemViewType(1));
        click(podcasts, 0);

        ListView files = (ListView) main.findViewById(R.id.filesView);
        assertTrue(waitFor(() -> files.getAdapter().getCount() == 3));
        View row = files.getAdapter().getView(1, null, files);
        assertEquals("Entrevista del martes", text(row, R.id.title));
        // The line ends with the duration in hh:mm:ss form, after the date part.
        assertTrue(text(row, R.id.dateAndDuration).endsWith("01:02:05"));
        click(files, 1);

        PlayPodcastActivity play = follow(main, PlayPodcastActivity.class);
        assertEquals("Entrevista del martes", play.getSupportActionBar().getTitle());
        // Tapping the file only starts the service; the test reads that intent and runs the
        // service itself so the screen receives its broadcasts.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The url is the enclosure of the second file in the feed, matching the tapped row.
        assertEquals("http://radio-api.example/podcasts/hoy-por-hoy-2.mp3", start.getStringExtra("arg_url"));
        Robolectric.buildService(MediaPlayerService.class, start).create().startCommand(0, 1);
        idle();
        // The play screen's message follows the service's loaded broadcast.
        assertEquals(str(R.string.text_playing), text(play.getWindow().getDecorView(), R.id.message));
        play.findViewById(R.id.mediaButton).performClick();
        // The media button sends a stop intent with this full action and flips its own icon back
        // to play.
        assertEquals("com.galdario.worldradios.action.STOP_SERVICE",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        assertEquals(icon(FontAwesomeIcons.fa_play), text(play.getWindow().getDecorView(), R.id.mediaButton));

        // A closed screen no longer follows the service.
        PlayPodcastActivity closed = Robolectric.buildActivity(PlayPodcastActivity.class, play.getIntent())
                .setup().pause().stop().destroy().get();
        LocalBroadcastManager.getInstance(closed).sendBroadcast(new Intent(Utils.ACTION_MEDIA_ERROR));
        idle();
        // The destroyed screen's message does not change to the error text, so no receiver of that
        // screen reacts to the broadcast.
        assertNotEquals(str(R.string.text_error), text(closed.getWindow().getDecorView(), R.id.message));
    }

    @Test
    public void aFeedThatFailsToDownloadShowsTheErrorLayout() throws Exception {
        MainActivity main = podcastsOfFirstStation();
        ListView podcasts = (ListView) main.findViewById(R.id.podcastsView);
        assertTrue(waitFor(() -> podcasts.getAdapter().getCount() == 3));
        // Broken only after the podcasts list has loaded, so only the feed download fails.
        breakNetwork();
        click(podcasts, 2);
        View error = main.findViewById(R.id.errorLayout);
        assertTrue(waitFor(() -> error.getVisibility() == View.VISIBLE));
        // The files list is made INVISIBLE, not GONE, while the error layout shows.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.filesView).getVisibility());
    }

    @Test
    public void fileDatesAndDurationsShowInTheirFormsOrNotAtAll() {
        // An English default locale fixes the day and month names in the formatted date.
        Locale.setDefault(Locale.ENGLISH);
        // 3725 seconds is 1 h 2 min 5 s, so a plain seconds count shows as 01:02:05, the same as
        // one already in that form; a date with or without time and zone shows as day name, day,
        // month, year. In the last three cases, with an unrecognised date and a decimal, null or
        // "1h" duration, both parts are blank around the separator.
        String[][] cases = {
                {"Tue, 05 Jan 2016 10:00:00 +0100", "3725", "{fa-calendar}  Tue 05 Jan 2016 | {fa-clock-o}  01:02:05"},
                {"Tue, 05 Jan 2016", "01:02:05", "{fa-calendar}  Tue 05 Jan 2016 | {fa-clock-o}  01:02:05"},
                {"2016-01-05", "12.5", " | "},
                {"05/01/2016", null, " | "},
                {"05/01/2016", "1h", " | "},
        };
        PodcastFilesAdapter adapter = new PodcastFilesAdapter(RuntimeEnvironment.getApplication());
        for (String[] c : cases) {
            PodcastFile file = new PodcastFile();
            file.setDate(c[0]);
            file.setDuration(c[1]);
            adapter.clear();
            adapter.add(file);
            android.widget.TextView line = (android.widget.TextView)
                    adapter.getView(0, null, null).findViewById(R.id.dateAndDuration);
            com.joanzapata.iconify.widget.IconTextView expected =
                    new com.joanzapata.iconify.widget.IconTextView(RuntimeEnvironment.getApplication());
            // The expected text also goes through an IconTextView, so its icon placeholders become
            // the same glyphs the row shows.
            expected.setText(c[2]);
            // The message names the case's date and duration, so a failure points at its row.
            assertEquals(c[0] + " " + c[1], expected.getText().toString(), line.getText().toString());
        }
    }
}
