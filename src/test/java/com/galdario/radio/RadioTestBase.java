package com.galdario.radio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galdario.radio.activities.MainActivity;
import com.galdario.radio.helpers.DialesDataBaseHelper;
import com.galdario.radio.helpers.RecentsDataBaseHelper;
import com.galdario.radio.managers.DialesDataBaseManager;
import com.galdario.radio.managers.RecentsDataBaseManager;
import com.galdario.radio.managers.WebServicesManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import radioapi.RadioApiServer;

/**
 * Runs each test with the radio API stand-in on this machine, the app's HTTP pointed at it as the
 * start does, and the app's singletons cleared, since each test has a new application and data
 * folder.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RadioTestBase {
    private static RadioApiServer api;
    private static String apiPort;

    @Before
    public void setUpApp() throws Exception {
        if (api == null) {
            api = RadioApiServer.start();
            apiPort = System.getProperty("http.proxyPort");
        }
        System.setProperty("http.proxyPort", apiPort);
        for (Class<?> singleton : new Class<?>[] {DialesDataBaseHelper.class, RecentsDataBaseHelper.class,
                DialesDataBaseManager.class, RecentsDataBaseManager.class, WebServicesManager.class}) {
            for (Field field : singleton.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()
                        && !field.getType().equals(String.class)) {
                    field.setAccessible(true);
                    if (field.get(null) instanceof AutoCloseable) {
                        ((AutoCloseable) field.get(null)).close();
                    }
                    field.set(null, null);
                }
            }
        }
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    /** Starts MainActivity and lets its first screen open. */
    protected static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Picks an item of MainActivity's drawer. */
    protected static void select(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.navview)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /** Points the app's HTTP at a port where nothing answers, so every request fails. */
    protected static void breakNetwork() {
        System.setProperty("http.proxyPort", "1");
    }

    /** Runs the main looper, with short real waits for the network, until the condition holds. */
    protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            if (condition.call()) {
                return true;
            }
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return condition.call();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the app asked for last from the given one. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static void click(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** What an IconTextView or IconButton shows for the icon. */
    protected static String icon(com.joanzapata.iconify.Icon icon) {
        return String.valueOf(icon.character());
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
