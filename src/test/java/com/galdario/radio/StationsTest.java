/*
 * Drives the categories grid, the station grid, PlayActivity and the recents screen through
 * RadioTestBase's helpers. Each test starts from cleared singletons, with the API reachable over
 * the JVM proxy. Stations are opened by clicking the UI and then building the activity that was
 * started. Playback is checked by taking the service intent PlayActivity sends and running
 * MediaPlayerService by hand, because Robolectric records started services but does not run them.
 * Recents are written and read directly through RecentsDataBaseManager, to set up a screen or to
 * check what a screen stored.
 */
package com.galdario.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.galdario.radio.activities.MainActivity;
import com.galdario.radio.activities.PlayActivity;
import com.galdario.radio.entities.CadenaFavorita;
import com.galdario.radio.entities.CadenaOnline;
import com.galdario.radio.managers.RecentsDataBaseManager;
import com.galdario.radio.managers.WebServicesManager;
import com.galdario.radio.services.MediaPlayerService;
import com.galdario.radio.utils.Utils;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class StationsTest extends RadioTestBase {

    private static RecentsDataBaseManager recents() {
        // RadioTestBase clears the manager's static fields before each test. This call therefore
        // builds a fresh manager on the current application's database.
        return RecentsDataBaseManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Opens the stations of the category at the given place of the Categories grid. */
    private static MainActivity category(int position) throws Exception {
        MainActivity main = main();
        // The position indexes the six-entry categories grid; position 2 is music in the first
        // test.
        click((GridView) main.findViewById(R.id.grid_categories), position);
        return main;
    }

    /** Taps the first station of the first category. */
    private static PlayActivity openFirstStation() throws Exception {
        MainActivity main = category(0);
        GridView grid = (GridView) main.findViewById(R.id.cadenasView);
        // The stations arrive through an asynchronous request, so the grid stays empty until the
        // looper has delivered the answer.
        assertTrue(waitFor(() -> grid.getAdapter().getCount() > 0));
        click(grid, 0);
        // follow asserts that the next started activity is PlayActivity and builds it with that
        // intent.
        return follow(main, PlayActivity.class);
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The adapter's items must be CadenaOnline objects; any other item type fails the
            // cast.
            names.add(((CadenaOnline) grid.getAdapter().getItem(i)).getNombre());
        }
        return names;
    }

    /** Lets PlayActivity's request answer and the service it started report back. */
    private static MediaPlayerService play(PlayActivity play) throws Exception {
        // The result is not asserted here. The message check on the next line is what fails if the
        // card never shows.
        waitFor(() -> play.findViewById(R.id.cardView).getVisibility() == View.VISIBLE);
        // The message still reads loading because no service has run yet.
        assertEquals(str(R.string.text_loading), text(play.findViewById(R.id.content), R.id.message));
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class, start).create().get();
        // The start ID is 1; the stop command in the playback test uses 2.
        service.onStartCommand(start, 0, 1);
        idle();
        return service;
    }

    @Test
    public void sixCategoriesWithIconAndColourAndOneListsItsStationsFromTheApi() throws Exception {
        MainActivity main = main();
        GridView categories = (GridView) main.findViewById(R.id.grid_categories);
        assertEquals(6, categories.getAdapter().getCount());
        View music = categories.getAdapter().getView(2, null, categories);
        assertEquals(str(R.string.musica), text(music, R.id.name));
        assertEquals(icon(FontAwesomeIcons.fa_music), text(music, R.id.iconCat));
        // The category colour is checked as the ColorDrawable background of the name label, so
        // another drawable type fails the cast.
        assertEquals(main.getResources().getColor(R.color.color_music),
                ((android.graphics.drawable.ColorDrawable) music.findViewById(R.id.name).getBackground()).getColor());
        click(categories, 2);

        GridView grid = (GridView) main.findViewById(R.id.cadenasView);
        assertTrue(waitFor(() -> grid.getAdapter().getCount() > 0));
        // The names come in the order the API answer lists them.
        assertEquals(List.of("Los 40", "Cadena Dial", "Radio Clásica"), names(grid));
        assertEquals(str(R.string.musica), main.getSupportActionBar().getSubtitle());
        assertEquals("Los 40", text(grid.getAdapter().getView(0, null, grid), R.id.name));
    }

    @Test
    public void aFailedRequestShowsTheErrorLayout() throws Exception {
        // The proxy port is broken before main() is built, so the category's first request already
        // fails.
        breakNetwork();
        MainActivity main = category(0);
        View error = main.findViewById(R.id.errorLayout);
        assertTrue(waitFor(() -> error.getVisibility() == View.VISIBLE));
        // The station grid is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.cadenasView).getVisibility());
    }

    @Test
    public void aStationIsStoredInRecentsAndPlaysItsFirstEmisoraUntilStopped() throws Exception {
        PlayActivity play = openFirstStation();
        // The station is stored in recents as soon as PlayActivity opens, before any playback.
        assertEquals("Cadena SER", recents().getRecents().get(0).getName());
        assertEquals("Cadena SER", play.getSupportActionBar().getTitle());
        MediaPlayerService service = play(play);
        View root = play.findViewById(R.id.content);
        assertEquals("SER Madrid", text(root, R.id.emisoraName));
        // The wait's result is ignored; the assert on the next line makes the check.
        waitFor(() -> text(root, R.id.message).equals(str(R.string.text_playing)));
        assertEquals(str(R.string.text_playing), text(root, R.id.message));
        assertEquals(icon(FontAwesomeIcons.fa_stop), text(root, R.id.mediaButton));

        // The click only sends a STOP_SERVICE intent. The test delivers it to the service with
        // start ID 2 and idles, and only then does the button show the play icon.
        root.findViewById(R.id.mediaButton).performClick();
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.galdario.worldradios.action.STOP_SERVICE", stop.getAction());
        service.onStartCommand(stop, 0, 2);
        idle();
        assertEquals(icon(FontAwesomeIcons.fa_play), text(root, R.id.mediaButton));
        root.findViewById(R.id.mediaButton).performClick();
        assertEquals("com.galdario.worldradios.action.START_SERVICE",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
    }

    @Test
    public void aStationWithoutEmisorasOrAFailedRequestShowsAToastAndCloses() throws Exception {
        // The same steps run twice. In the first round the network works, but no station has ID
        // 404, so GetEmisoras answers an empty list. In the second round, every request fails.
        // Both rounds must show the connection-error toast and finish the activity.
        for (boolean broken : new boolean[] {false, true}) {
            if (broken) {
                breakNetwork();
            }
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                    .putExtra("cadena_id", 404).putExtra("cadena_name", "Nadie");
            PlayActivity play = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
            assertTrue(waitFor(play::isFinishing));
            assertEquals(str(R.string.text_connection_error), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aPlayerLeftBeforeItsAnswerOrRecreatedKeepsOnePlayerThatListens() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class).putExtra("cadena_id", 1);
        // Reflection reaches the private requestQueue field, so renaming or retyping that field
        // breaks this test. The listener records each finished request, answered or failed.
        Field field = WebServicesManager.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        List<Object> answered = new ArrayList<>();
        ((RequestQueue) field.get(WebServicesManager.getInstance(RuntimeEnvironment.getApplication())))
                .addRequestFinishedListener(answered::add);
        // The activity is never resumed and is destroyed before its answer arrives. The wait below
        // lets that answer come back to a destroyed activity, and any exception in its callback
        // fails the test.
        Robolectric.buildActivity(PlayActivity.class, intent).create().start().stop().destroy();
        assertTrue(waitFor(() -> !answered.isEmpty()));

        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        play(controller.get());
        // The message view is kept from the instance that recreate will destroy.
        android.widget.TextView closed = (android.widget.TextView) controller.get().findViewById(R.id.message);
        controller.recreate();
        // Recreating must not add a second player fragment next to the restored one.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent(Utils.ACTION_MEDIA_ERROR));
        idle();
        // The old instance's view must not change to the error text, so only the live instance may
        // still react to the media error broadcast.
        assertNotEquals(str(R.string.text_error), closed.getText().toString());
    }

    @Test
    public void aChosenEmisoraPlaysAndIsSavedForTheStation() throws Exception {
        PlayActivity play = openFirstStation();
        play(play);

        View selector = play.findViewById(R.id.selectEmisora);
        // The selector shows because this station has three emisoras.
        assertEquals(View.VISIBLE, selector.getVisibility());
        selector.performClick();
        idle();
        assertEquals(str(R.string.text_emisoras), play.getSupportActionBar().getSubtitle());
        ListView list = (ListView) play.findViewById(R.id.emisorasView);
        assertEquals(3, list.getAdapter().getCount());
        // Position 1 is SER Barcelona. Choosing it restarts the service with that emisora's URL,
        // clears the subtitle and saves emisora ID 12 for the station in recents.
        click(list, 1);

        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("http://radio-api.example/stream/ser-barcelona", start.getStringExtra("arg_url"));
        assertEquals("SER Barcelona", text(play.findViewById(R.id.content), R.id.emisoraName));
        assertEquals(null, play.getSupportActionBar().getSubtitle());
        assertEquals(12, recents().getRecents().get(0).getEmisora());
    }

    @Test
    public void recentsPlayTheSavedEmisoraAndDeleteStations() throws Exception {
        // Recents for station IDs 1 and 6 are written straight to the database. Their logo points
        // at GetImage with a name, category and country that the API matches.
        for (int id : new int[] {1, 6}) {
            CadenaFavorita recent = new CadenaFavorita();
            recent.setId(id);
            recent.setName("Cadena " + id);
            recent.setLogo("http://radio-api.example/api/app/GetImage?name=ser.png&categoria=2&pais=1");
            recents().insertRecent(recent);
        }
        // The saved emisora 13 is what the first tile's intent carries further down.
        recents().updateSelectedEmisora(1, 13);
        MainActivity main = main();
        GridView grid = (GridView) main.findViewById(R.id.cadenasView);
        // With recents stored, main's first screen shows them in cadenasView.
        assertEquals(2, grid.getAdapter().getCount());
        // A recreated view shows them again.
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag("recents");
        // Detaching and attaching destroys and recreates the fragment's view. The grid must then
        // be looked up again, because the old reference belongs to the destroyed view.
        main.getSupportFragmentManager().beginTransaction().detach(shown).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(shown).commitNow();
        grid = (GridView) main.findViewById(R.id.cadenasView);
        assertEquals(2, grid.getAdapter().getCount());

        click(grid, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("cadena_id", 0));
        assertEquals(13, intent.getIntExtra("emisora_id", 0));
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        play(play);
        // The saved emisora is played instead of the station's first one.
        assertEquals("SER Sevilla", text(play.findViewById(R.id.content), R.id.emisoraName));

        // The delete button is taken from a fresh getView, not from an item on screen. Its click
        // must still remove the row from both the database and the adapter.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.btnDelete).performClick();
        assertEquals(1, recents().getRecents().size());
        assertEquals(1, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.btnDelete).performClick();
        assertTrue(recents().noRecents());
        // Once no recents remain, noDataView shows and the grid is hidden, either INVISIBLE or
        // GONE.
        assertEquals(View.VISIBLE, main.findViewById(R.id.noDataView).getVisibility());
        assertFalse(grid.getVisibility() == View.VISIBLE);
    }

    @Test
    public void storingAStationAgainOnlyRefreshesItsDate() {
        CadenaFavorita recent = new CadenaFavorita();
        recent.setId(2);
        recent.setName("COPE");
        recent.setDate(1000);
        recents().insertRecent(recent);
        recents().updateSelectedEmisora(2, 22);
        recent.setName("Otro");
        recent.setDate(2000);
        // The second insert reuses ID 2 with a new name and date. The store keeps a single row,
        // the first name and the emisora saved in between, and takes only the date 2000.
        recents().insertRecent(recent);

        CadenaFavorita stored = recents().getRecents().get(0);
        assertEquals(1, recents().getRecents().size());
        assertEquals("COPE", stored.getName());
        assertEquals(2000, stored.getDate());
        assertEquals(22, stored.getEmisora());
    }
}
