/*
 * Polls for the activity that the launcher starts and builds it with that intent. It then lays the
 * window out at a fixed 1080 by 1920 so that grids and lists create their item views before they
 * are printed and drawn. printItems walks the view tree down to each AdapterView and hands each of
 * that view's children to collectTexts, which yields one printed line per item. It uses the runner
 * directly instead of RadioTestBase, so no singletons are cleared. The server is started without
 * the caller keeping a reference, and it sets the proxy properties itself.
 */
package com.galdario.radio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import radioapi.RadioApiServer;

/**
 * The README's start: runs the manifest's launcher activity with the radio API stand-in, lets the
 * splash pass, prints the screen it opens and saves its screenshot as target/start-screen.png.
 * Not a test: it asserts nothing and runs only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        RadioApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry. The start therefore follows
        // whichever activity is declared there, not a named class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = (Activity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        Intent next = null;
        // Each round sleeps 100 ms of real time, then runs what is queued on the main looper. The
        // loop gives up after 150 rounds, about 15 seconds.
        for (int i = 0; i < 150 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        // The intent the first activity started is passed along, so its extras reach the new
        // activity.
        activity = (Activity) Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // There are 30 rounds, each of 100 ms real sleep plus 100 ms of looper time. That gives
        // about 3 seconds for network answers and delayed posts.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        // The cast requires the opened screen to be an AppCompatActivity with a support action
        // bar. Its title names the screen.
        System.out.println("Screen: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        View root = activity.getWindow().getDecorView();
        // The decor view is never laid out by a real window, so it is measured and laid out here
        // with exact sizes. Without this, the grids would create no item views and the bitmap
        // would have zero size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        printItems(root);

        // The bitmap takes the laid-out size, 1080 by 1920. The NATIVE graphics mode on the class
        // makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative "target" folder is resolved against the working directory. The stream fails
        // if that folder does not exist.
        File file = new File("target", "start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /** Prints the texts of each item that a grid or list on the screen shows. */
    private static void printItems(View view) {
        // An AdapterView's children are only the item views it has built for the laid-out area,
        // not every adapter item. Each child becomes one line, such as "  item: Los 40".
        if (view instanceof AdapterView) {
            ViewGroup list = (ViewGroup) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                StringBuilder texts = new StringBuilder();
                collectTexts(list.getChildAt(i), texts);
                System.out.println("  item:" + texts);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printItems(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Only the TextView's own visibility is checked. A visible TextView inside an invisible
        // parent is still collected, while GONE and INVISIBLE TextViews are skipped.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            // A space is put before each text, so an item's texts come out separated, as in " SER
            // Madrid Cadena SER".
            texts.append(' ').append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
