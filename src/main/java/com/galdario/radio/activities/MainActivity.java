/*
 * Main screen of the app: a navigation drawer switches R.id.content among the categories, recents,
 * provincias and podcasts fragments, and also opens store, social and email intents, while a
 * banner ad loads below. Fragments call back through OnMainActivityListener: onFragmentLoaded sets
 * the action bar title and subtitle, showDrawerToggle animates the home icon between menu and
 * arrow, and startActivity stores the chosen cadena and emisora before an optional interstitial
 * and then PlayActivity. The home button opens the drawer while the fragment back stack is empty
 * and goes back otherwise, and a back-stack listener turns the arrow back into the menu icon once
 * the stack empties.
 */
package com.galdario.radio.activities;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.galdario.radio.R;
import com.galdario.radio.fragments.CadenasConPodcastFragment;
import com.galdario.radio.fragments.CategoriesFragment;
import com.galdario.radio.fragments.FavoritasFragment;
import com.galdario.radio.fragments.ProvinciasFragment;
import com.galdario.radio.interfaces.OnMainActivityListener;
import com.galdario.radio.managers.RecentsDataBaseManager;
import com.galdario.radio.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import java.util.List;

public class MainActivity extends AppCompatActivity implements OnMainActivityListener {

    private DrawerLayout drawerLayout;
    private NavigationView navView;
    private ActionBar actionBar;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * Created in setToolbar. It becomes the action bar's home indicator only on its first
     * animation frame, so until then the indicator set up by actionBarDrawerToggle is shown.
     */
    private MenuArrowDrawable drawerArrowDrawable;
    private RewardedVideoAd videoAd = null;
    /**
     * The last selection passed to startActivity. These are kept in fields, not passed as
     * arguments, because when an interstitial is shown PlayActivity is started later from
     * onAdClosed and must still know what was chosen.
     */
    private int cadenaId, emisoraId;
    private String cadenaName, cadenaLogo;
    private AdView adView = null;
    /**
     * True only when the launching intent asked for an ad. It is cleared once an interstitial has
     * actually been shown, so at most one interstitial appears per instance of this activity.
     */
    private boolean showAd = false;
    private InterstitialAd interstitial = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Obtain show ad value from intent. This value indicate if an ad must be showed
        // before opening emisora in PlayActivity.
        showAd = getIntent().getBooleanExtra(Utils.ARG_SHOW_AD, false);

        // Verify if there's saved recents and then open CategoriesFragment or FavoritasFragment
        // correspondingly.
        if (RecentsDataBaseManager.getInstance(this).noRecents()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, new CategoriesFragment(), "categories").commit();
        }
        else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, new FavoritasFragment(), "recents").commit();
        }

        // Set OnBackStackChangedListener. This is used to reverse the arrow to menu when there
        // is no more back stack entries (this means when user on top level fragment).
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // A count of 0 means a top-level fragment is showing, so the icon goes back to the
                // menu. The opposite move, menu to arrow, happens only through showDrawerToggle.
                if (MainActivity.this.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    drawerArrowDrawable.animateDrawable(false);
                }
            }
        });

        // Set up views.
        setToolbar();
        // Must run in onCreate: onPostCreate calls actionBarDrawerToggle.syncState, and the
        // navigation listener uses drawerLayout and navView, which are both set here.
        initViews();
        setBannerAds();
        // The interstitial is only requested when an ad is wanted. Otherwise interstitial stays
        // null, which startActivity treats as "no ad ready".
        if (showAd) {
            setIntersticialAd();
        }
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.app_name);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setHomeButtonEnabled(true);

        // Wrapped in an AppTheme context so the drawable reads its drawer-arrow attributes from
        // the app theme. The action bar is passed in so that every animation frame can install the
        // drawable as the home indicator.
        drawerArrowDrawable = new MenuArrowDrawable(
                new ContextThemeWrapper(this, R.style.AppTheme), getSupportActionBar());
    }

    private void setIntersticialAd() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.ad_intersticial_id));
        AdRequest adRequestIntersticial = new AdRequest.Builder().build();
        interstitial.loadAd(adRequestIntersticial);

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            // PlayActivity opens with the cadena and emisora fields saved by the startActivity
            // call that showed this ad.
            @Override
            public void onAdClosed() {
                // Once ad is closed, launch PlayActivity.
                startPlayActivity();
            }
        });
    }

    private void setBannerAds() {
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequestBanner = new AdRequest.Builder().build();
        adView.loadAd(adRequestBanner);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is made visible only after an ad arrives. A failed load leaves it
                // with whatever visibility the layout gives it.
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
    }

    private void initViews() {
        // Obtain layout of navigation drawer.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Obtain navigation view of navigation drawer.
        navView = (NavigationView) findViewById(R.id.navview);

        // Create an action bar drawer toggle to join navigation drawer with action bar.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, 0, 0);
        // Registered as a drawer listener so the toggle follows the drawer opening and closing;
        // syncState in onPostCreate then aligns it with the restored drawer state.
        drawerLayout.addDrawerListener(actionBarDrawerToggle);

        // Set items icons.
        setOptionsIcons();

        // Add navigation view onItemSelected event listener.
        navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // One Intent is shared by the cases that launch an activity. The fragment cases
                // never use it, and the contact case builds its own.
                Intent intent = new Intent();

                // Obtain selected item id and perform the corresponding action in each case.
                switch (menuItem.getItemId()) {
                    case R.id.categories:
                        // Launch CategoriesFragment if it is not already visible.
                        if (!isFragmentVisible("categories")) {
                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.content, new CategoriesFragment(), "categories").commit();
                        }
                        break;
                    case R.id.recents:
                        // Launch FavoritasFragment if it is not already visible.
                        if (!isFragmentVisible("recents")) {
                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.content, new FavoritasFragment(), "recents").commit();
                        }
                        break;
                    case R.id.diales:
                        // Launch ProvinciasFragment if it is not already visible.
                        if (!isFragmentVisible("provincias")) {
                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.content, new ProvinciasFragment(), "provincias").commit();
                        }
                        break;
                    case R.id.podcasts:
                        // Launch CadenasConPodcastFragment if it is not already visible.
                        if (!isFragmentVisible("podcasts")) {
                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.content, new CadenasConPodcastFragment(), "podcasts").commit();
                        }
                        break;
                    case R.id.rate:
                        // Launch an Intent to Google Play app to rate it.
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                        PackageManager pm = getPackageManager();
                        // queryIntentActivities lists the installed activities that can open the
                        // market: URI. An empty list means no store app is installed, so the same
                        // details page is opened as a web URL in a browser instead.
                        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
                        if (list.size() == 0) {
                            intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                        }

                        startActivity(intent);
                        break;
                    case R.id.more_apps:
                        // Launch an Intent to play store to view apps by the same publisher.
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://search?q=pub:exampleradioapps"));
                        pm = getPackageManager();
                        // Same fallback as the rate case: a web search URL replaces the market:
                        // URI when no app can handle it.
                        list = pm.queryIntentActivities(intent, 0);
                        if (list.size() == 0) {
                            intent.setData(Uri.parse("http://play.google.com/store/search?q=pub:exampleradioapps"));
                        }

                        startActivity(intent);
                        break;
                    case R.id.facebook_like:
                        // Launch FacebookLike activity.
                        intent.setClass(getApplicationContext(), FacebookLikeActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.facebook_publish:
                        // Launch FacebookPost activity.
                        intent.setClass(getApplicationContext(), FacebookPostActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.contact:
                        // Launch Activity to email apps to send a contact email.
                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                        sendIntent.setData(Uri.parse("mailto:contact@radioapps.example"));
                        startActivity(sendIntent);
                        break;
                }
                // The drawer closes after every selection, including ids that match no case, and
                // returning true marks the item as selected.
                drawerLayout.closeDrawers();
                return true;
            }
        });
    }

    /**
     * Each findItem must find its id in the navigation menu; a missing id returns null and setIcon
     * then throws. All icons use the accent color.
     */
    private void setOptionsIcons() {
        Menu navViewMenu = navView.getMenu();
        navViewMenu.findItem(R.id.rate).setIcon(new IconDrawable(this, FontAwesomeIcons.fa_star).colorRes(R.color.color_accent));
        navViewMenu.findItem(R.id.more_apps).setIcon(new IconDrawable(this, FontAwesomeIcons.fa_plus).colorRes(R.color.color_accent));
        navViewMenu.findItem(R.id.facebook_like).setIcon(new IconDrawable(this, FontAwesomeIcons.fa_thumbs_up).colorRes(R.color.color_accent));
        navViewMenu.findItem(R.id.facebook_publish).setIcon(new IconDrawable(this, FontAwesomeIcons.fa_facebook_official).colorRes(R.color.color_accent));
        navViewMenu.findItem(R.id.contact).setIcon(new IconDrawable(this, FontAwesomeIcons.fa_envelope).colorRes(R.color.color_accent));
        navViewMenu.findItem(R.id.diales).setIcon(new IconDrawable(this, FontAwesomeIcons.fa_tachometer).colorRes(R.color.color_accent));
        navViewMenu.findItem(R.id.categories).setIcon(new IconDrawable(this, FontAwesomeIcons.fa_tags).colorRes(R.color.color_accent));
        navViewMenu.findItem(R.id.recents).setIcon(new IconDrawable(this, FontAwesomeIcons.fa_clock_o).colorRes(R.color.color_accent));
        navViewMenu.findItem(R.id.podcasts).setIcon(new IconDrawable(this, FontAwesomeIcons.fa_rss).colorRes(R.color.color_accent));
    }

    /**
     * Despite its name this is the OnMainActivityListener callback, not
     * Activity.startActivity(Intent). If showAd is set and the interstitial exists and has loaded,
     * the ad is shown and PlayActivity starts only from onAdClosed. In every other case
     * PlayActivity starts at once.
     */
    @Override
    public void startActivity(final int cadenaId, String cadenaName, String cadenaLogo, int emisoraId) {
        this.cadenaId = cadenaId;
        this.cadenaName = cadenaName;
        this.cadenaLogo = cadenaLogo;
        this.emisoraId = emisoraId;
        // Show ad if it is requested. Also, if there is not an instance of interstitial ad or it is not loaded, open PlayActivity.
        if (showAd) {
            if (interstitial != null) {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    // Cleared only after a successful show. If the ad was not loaded yet, showAd
                    // stays true, so a later selection tries again.
                    showAd = false;
                }
                else {
                    startPlayActivity();
                }
            }
            else {
                startPlayActivity();
            }
        }
        else {
            startPlayActivity();
        }
    }

    /**
     * Reads the fields set by startActivity, so it must not run before that method. PlayActivity
     * reads the ids with a default of 0 if they are absent.
     */
    private void startPlayActivity() {
        Intent intent = new Intent(this, PlayActivity.class);
        intent.putExtra(Utils.ARG_CADENA_ID, cadenaId);
        intent.putExtra(Utils.ARG_CADENA_NAME, cadenaName);
        intent.putExtra(Utils.ARG_CADENA_LOGO, cadenaLogo);
        intent.putExtra(Utils.ARG_EMISORA_ID, emisoraId);
        startActivity(intent);
    }

    @Override
    public void onFragmentLoaded(String title, String subTitle) {
        actionBar.setTitle(title);
        actionBar.setSubtitle(subTitle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean wasHandled;
        switch (item.getItemId()) {
            // Only respond to Home clicked event.
            case android.R.id.home:
                // If there no back stack entries open navigation drawer, else navigates
                // back to previos entry in back stack.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    // At top level the home button acts as the menu icon. When the stack has
                    // entries it acts as the arrow: the drawer is closed, so onBackPressed pops
                    // the entry.
                    drawerLayout.openDrawer(Gravity.START);
                }
                else {
                    onBackPressed();
                }

                wasHandled = true;
                break;
            default:
                wasHandled = super.onOptionsItemSelected(item);
                break;
        }
        return wasHandled;
    }

    @Override
    public void onBackPressed() {
        // Close navigation drawer. Closing it takes the press; else the back action runs.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void showDrawerToggle(boolean showDrawerToggle) {
        drawerArrowDrawable.animateDrawable(showDrawerToggle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // syncState runs after the activity has restored its state, so the toggle matches the
        // drawer's restored open or closed state.
        actionBarDrawerToggle.syncState();
    }

    private boolean isFragmentVisible(String fgName) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fgName);
        // Returns false when no fragment has the tag, or when one exists but is not currently
        // shown; in both cases the caller replaces the content.
        return fragment != null && fragment.isVisible();
    }

    /**
     * Home icon that animates between menu (progress 0) and arrow (progress 1). Two 250 ms
     * animators, one per direction, share one update listener. On every frame that listener sets
     * the progress and installs this drawable as the home indicator again.
     */
    public class MenuArrowDrawable extends DrawerArrowDrawable {

        private final ValueAnimator mArrowToMenuAnimator;
        private final ValueAnimator mMenuToArrowAnimator;

        public MenuArrowDrawable(Context context, final ActionBar actionBar) {
            super(context);

            // Create listener to update home indicator.
            final ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animators come from ValueAnimator.ofFloat, so the animated value is
                    // always a Float within 0 to 1.
                    setPosition((Float) animation.getAnimatedValue());

                    if (actionBar != null) {
                        actionBar.setHomeAsUpIndicator(MenuArrowDrawable.this);
                    }
                }
            };

            // Create animation that transforms menu to arrow.
            mMenuToArrowAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            mMenuToArrowAnimator.setDuration(250);
            mMenuToArrowAnimator.addUpdateListener(animatorUpdateListener);

            // Create animation that transforms arrow to menu.
            mArrowToMenuAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            mArrowToMenuAnimator.setDuration(250);
            mArrowToMenuAnimator.addUpdateListener(animatorUpdateListener);
        }

        public void setPosition(float position) {
            // The mirror flag changes only at the two ends, so frames in between keep the last
            // end's setting. For example, going from 1 to 0 keeps the mirror on until position
            // reaches 0.
            if (position >= 1.0f) {
                setVerticalMirror(true);
            }
            else if (position <= 0.0f) {
                setVerticalMirror(false);
            }

            setProgress(position);
        }

        public float getPosition() {
            return getProgress();
        }

        public void animateDrawable(boolean toArrow) {
            // Skips the work when the icon is already at its target. With toArrow true and
            // position 1.0, the first clause is false, so nothing runs. With toArrow false and
            // position 0.3, both clauses are true, so the arrow-to-menu animator starts.
            if ((!toArrow || !(getPosition() >= 1.0f)) && (toArrow || !(getPosition() <= 0.0f))) {
                final ValueAnimator arrowAnimator = toArrow ? mMenuToArrowAnimator :
                        mArrowToMenuAnimator;

                if (arrowAnimator.isRunning()) {
                    // end() jumps a running animator to its final value, so the restart below
                    // begins cleanly from its start value.
                    arrowAnimator.end();
                }
                arrowAnimator.start();

            }
        }
    }

    @Override
    public void onPause() {

        // The banner is paused, resumed and destroyed with the activity so it does not keep
        // loading while the screen is hidden.
        if (videoAd != null) {
            videoAd.pause(this);
        }

        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        if (videoAd != null) {
            videoAd.resume(this);
        }

        if (adView != null) {
            adView.resume();
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (videoAd != null) {
            videoAd.destroy(this);
        }

        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }
}
