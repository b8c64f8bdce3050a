/*
 * Exercises MainActivity's start screen, drawer, back handling and each drawer action that leaves
 * the app: store links, the Facebook like page, the post screen and the contact mail. Most checks
 * read the intent the activity started through Robolectric's shadows, so no other app runs; where
 * a branch depends on an installed app, the test first registers one with the shadow package
 * manager.
 */
package com.galdario.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.galdario.radio.activities.FacebookLikeActivity;
import com.galdario.radio.activities.FacebookPostActivity;
import com.galdario.radio.activities.MainActivity;
import com.galdario.radio.entities.CadenaFavorita;
import com.galdario.radio.managers.RecentsDataBaseManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends RadioTestBase {

    @Test
    public void opensCategoriesWithoutRecentsAndDrawerHoldsItsNineIconItems() throws Exception {
        MainActivity main = main();
        // With no recents stored, the visible start fragment is the one tagged "categories".
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("categories").isVisible());
        assertEquals(str(R.string.text_categorias), main.getSupportActionBar().getTitle());

        Menu menu = ((NavigationView) main.findViewById(R.id.navview)).getMenu();
        // The loop fails on the first item lacking a title or an icon, so an item added without
        // its icon breaks this test.
        assertEquals(9, menu.size());
        for (int i = 0; i < menu.size(); i++) {
            assertNotNull(menu.getItem(i).getTitle());
            assertNotNull(menu.getItem(i).getIcon());
        }

        // Home opens the drawer at top level, and goes back below it.
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // The drawer slides in and out as it is drawn.
        java.util.concurrent.Callable<Boolean> drawnOpen = () -> {
            // Each call draws the whole window once onto a fresh bitmap, which moves the drawer's
            // slide on, then reports whether it is open.
            main.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888)));
            return drawer.isDrawerOpen(GravityCompat.START);
        };
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(waitFor(drawnOpen));
        // Back with the drawer open only closes it.
        main.onBackPressed();
        assertTrue(waitFor(() -> !drawnOpen.call()));
        // The activity is not finishing, so back was taken by the drawer.
        assertFalse(main.isFinishing());
        select(main, R.id.diales);
        click((android.widget.ListView) main.findViewById(R.id.provinciasList), 0);
        // Choosing a province pushes one back-stack entry over the provincias list.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idle();
        // Below top level, home pops that entry instead of opening the drawer, which leaves the
        // list tagged "provincias" visible.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("provincias").isVisible());
    }

    @Test
    public void opensRecentsWhenOneIsStored() {
        CadenaFavorita recent = new CadenaFavorita();
        recent.setId(6);
        recent.setName("Los 40");
        recent.setLogo("http://radio-api.example/api/app/GetImage?name=los40.png&categoria=3&pais=1");
        // Stored before the activity is built, so the activity opens on the recents fragment
        // instead of categories.
        RecentsDataBaseManager.getInstance(RuntimeEnvironment.getApplication()).insertRecent(recent);

        MainActivity main = main();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("recents").isVisible());
        assertEquals(str(R.string.recientes), main.getSupportActionBar().getTitle());
    }

    @Test
    public void rateAndMoreAppsOpenTheStoreOrElseItsWebPage() {
        MainActivity main = main();
        select(main, R.id.rate);
        Intent web = shadowOf(main).getNextStartedActivity();
        // Nothing resolves market URIs yet, so rate starts the web store page built for this
        // package.
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.galdario.radio"), web.getData());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:exampleradioapps"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "store.app";
        store.activityInfo.name = "Store";
        // Registering a resolver for the exact market search intent makes more apps take the store
        // branch, so the started intent's data is that market URI.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(market, store);
        select(main, R.id.more_apps);
        assertEquals(market.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void facebookLikeLoadsThePageBehindADialogAndClosesOnError() {
        MainActivity main = main();
        select(main, R.id.facebook_like);
        FacebookLikeActivity like = follow(main, FacebookLikeActivity.class);
        WebView web = (WebView) like.findViewById(R.id.facebookLike);
        // The like page loads in the WebView while a ProgressDialog covers it.
        assertEquals("https://www.facebook.com/exampleradioapps", shadowOf(web).getLastLoadedUrl());
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // A part of the page that fails to load leaves the page up; the page itself failing closes it.
        shadowOf(web).getWebViewClient().onReceivedError(web, request(false), null);
        assertFalse(like.isFinishing());
        shadowOf(web).getWebViewClient().onReceivedError(web, request(true), null);
        assertEquals(str(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isShowing());
        // A main-frame error shows the connection toast, dismisses the progress dialog and
        // finishes the activity.
        assertTrue(like.isFinishing());
    }

    /** A request for the page itself, or for one of its parts. */
    private static WebResourceRequest request(boolean forMainFrame) {
        // Every method of the proxy returns the same Boolean, so it answers isForMainFrame and any
        // other boolean query alike; a call expecting another type would fail.
        return (WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> forMainFrame);
    }

    @Test
    public void facebookPublishHandsThePostToFacebookOrItsWebSharer() {
        MainActivity main = main();
        select(main, R.id.facebook_publish);
        FacebookPostActivity post = follow(main, FacebookPostActivity.class);
        assertEquals(str(R.string.text_menu_publish), post.getSupportActionBar().getTitle());

        post.findViewById(R.id.btnPublish).performClick();
        // With no Facebook app present, publish falls back to the web sharer; the encoded store
        // link still begins with "http", so the prefix check holds.
        Intent sharer = shadowOf(post).getNextStartedActivity();
        assertTrue(sharer.getDataString().startsWith("https://www.facebook.com/sharer/sharer.php?u=http"));

        shadowOf(post.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.facebook.katana", "Share"));
        // An activity in the Facebook package with a DEFAULT SEND text/plain filter makes the
        // query find a match, so the second click takes the direct share branch.
        shadowOf(post.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.facebook.katana", "Share"),
                shareFilter());
        post.findViewById(R.id.btnPublish).performClick();
        Intent sent = shadowOf(post).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The extra is the post text, which by default embeds the store link for this package.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.galdario.radio"));
    }

    private static android.content.IntentFilter shareFilter() {
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_SEND);
        try {
            filter.addDataType("text/plain");
        } catch (android.content.IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }

    @Test
    public void contactWritesAMail() {
        MainActivity main = main();
        select(main, R.id.contact);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // ACTION_SENDTO with a mailto URI addresses the mail to the contact address.
        assertEquals("mailto:contact@radioapps.example", mail.getDataString());
    }
}
