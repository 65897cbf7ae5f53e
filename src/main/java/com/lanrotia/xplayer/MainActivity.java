/*
 * Main screen: a toolbar with a navigation drawer whose positions pick which fragment fills
 * R.id.container, plus a banner ad and prompts driven by a launch count. onCreate reads two
 * counters from private preferences, may show the rating dialog, and starts SetupService. It then
 * opens the video list, applies the BaseActivity display flags, and wires the drawer and the
 * banner. Last, it may request a full-screen ad and stores the incremented launch count. The
 * full-screen ad is first tried through the InterstitialAdListener callbacks on this activity; on
 * an error it falls back to a Google Mobile Ads interstitial, which is shown as soon as it loads.
 */
package com.lanrotia.xplayer;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lanrotia.xplayer.app.SettingsActivity;
import com.lanrotia.xplayer.fragment.MainCategories;
import com.lanrotia.xplayer.fragment.MainFavorite;
import com.lanrotia.xplayer.fragment.MainLastView;
import com.lanrotia.xplayer.fragment.MainSearch;
import com.lanrotia.xplayer.fragment.MainVideos;
import com.lanrotia.xplayer.model.Constant;
import com.lanrotia.xplayer.service.SetupService;
import com.lanrotia.xplayer.utils.MyUtils;

public class MainActivity extends AppCompatActivity
        implements NavigationDrawerCallbacks, InterstitialAdListener {
    private Toolbar mToolbar;
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private int mCurrentPageId;
    public static String PACKAGE_NAME;
    Fragment frag = null;
    public static volatile boolean isPortraitMode = false;
    public static volatile boolean isSleepMode = false;

    public KProgressHUD kProgressHUD;

    /**
     * Number of earlier onCreate calls, read from the rateflow preferences under key ii. onCreate
     * also runs when the activity is recreated, for example after a rotation, so this counts more
     * than cold starts.
     */
    int launchCount = 0;
    /**
     * Becomes 1 once the user taps Rate Now and is stored under key iii in adsflow. While it stays
     * 0, the rating dialog remains eligible.
     */
    int adsFlowCount = 0;

    private InterstitialAd interstitial;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    private boolean isExitFirst = true;
    private Handler mHandler = new Handler();

    int ad_sr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_topdrawer);

        PACKAGE_NAME = getApplicationContext().getPackageName();

        SharedPreferences sharedpreferences = getSharedPreferences("rateflow", MODE_PRIVATE);
        launchCount = sharedpreferences.getInt("ii", 0);

        SharedPreferences adsFlowPreferences = getSharedPreferences("adsflow", MODE_PRIVATE);
        adsFlowCount = adsFlowPreferences.getInt("iii", 0);

        // The count is read before this creation is added. With a stored value of 5, the dialog
        // first appears on the sixth creation and comes back on each later one until Rate Now sets
        // the flag.
        if (launchCount >= 5) {
            if (adsFlowCount == 0) {
                showRatingDialog();
            }

        }
        startService(new Intent(MainActivity.this, SetupService.class));

        mToolbar = findViewById(R.id.toolbar_actionbar);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Starts on page 0, the video list, which matches drawer position 0.
        mCurrentPageId = 0;
        frag = new MainVideos();
        mToolbar.setTitle("All Video");
        changePage(frag);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Uses the flags declared in BaseActivity, so this screen follows the same settings as the
        // BaseActivity subclasses.
        if (BaseActivity.isPortraitMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (BaseActivity.isSleepMode) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // The drawer is a framework fragment found through getFragmentManager, while pages go
        // through the support manager. setup binds it to the drawer layout and the toolbar, and it
        // starts closed.
        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager()
                .findFragmentById(R.id.fragment_drawer);
        mNavigationDrawerFragment.setup(R.id.fragment_drawer,
                findViewById(R.id.drawer), mToolbar);
        mNavigationDrawerFragment.closeDrawer();


        // The banner is built in code and added to the R.id.adView container; its request is sent
        // after that.
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));

        RelativeLayout adContanierView = findViewById(R.id.adView);
        adContanierView.addView(mAdView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // A stored count of 0 means this is the first creation, so the full-screen ad is requested
        // only from the second creation on.
        if (launchCount >= 1) {
            showFBFull();
        }
        // Saved with commit, which writes synchronously, so the next creation reads the new count.
        launchCount = launchCount + 1;
        SharedPreferences.Editor editor= sharedpreferences.edit();
        editor.putInt("ii", launchCount);
        editor.commit();
    }

    private void showRatingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);

        View view = LayoutInflater.from(this).inflate(R.layout.rating_dialog, null);

        // Rate Now opens TapToStartActivity and then the store page for this package, and records
        // adsFlowCount = 1 so the dialog is not offered again. Cancelling only closes the dialog
        // and leaves the flag at 0.
        builder.setPositiveButton("Rate Now",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(MainActivity.this, TapToStartActivity.class);
                        MainActivity.this.startActivity(intent);
                        MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("https://play.google.com/store/apps/details?id="
                                        + PACKAGE_NAME)));
                        dialog.dismiss();

                        adsFlowCount = 1;

                        SharedPreferences adsFlowPreferences = getSharedPreferences("adsflow", MODE_PRIVATE);
                        SharedPreferences.Editor editor= adsFlowPreferences.edit();
                        editor.putInt("iii", adsFlowCount);
                        editor.commit();
                    }
                });

        builder.setView(view);
        builder.show();
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Positions 0 to 4 each build a new page fragment and set its title. Position 5 opens
        // SettingsActivity instead and leaves frag as the previous page. Any other position
        // changes nothing but still saves mCurrentPageId.
        if (position == 0) {
            mCurrentPageId = position;
            ad_sr = 0;
            frag = new MainVideos();
            mToolbar.setTitle("All Video");
        } else if (position == 1) {
            ad_sr = 1;
            mCurrentPageId = position;
            frag = new MainCategories();
            mToolbar.setTitle("Folder");
        } else if (position == 2) {
            mCurrentPageId = position;
            frag = new MainLastView();
            mToolbar.setTitle("Last Watched");
        } else if (position == 3) {
            mCurrentPageId = position;
            frag = new MainFavorite();
            mToolbar.setTitle("Favorite");
        } else if (position == 4) {
            ad_sr = 4;
            mCurrentPageId = position;
            frag = new MainSearch();
            mToolbar.setTitle("Search");
        } else if (position == 5) {
            ad_sr = 5;
            mCurrentPageId = position;
            startActivity(new Intent(MainActivity.this, SettingsActivity.class));
        }
        // The page id is written on every selection, position 5 included.
        MyUtils.putGlobalPrefInt(MainActivity.this, Constant.PREF_LAST_OPSEN_PAGE, mCurrentPageId);

        Log.i("onClick ", "menu");
        changePage(frag);
    }


    protected void changePage(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed does it fall through to
        // the default back handling.
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fallback interstitial: each call creates a new ad object, sends a request and shows the ad
     * from onAdLoaded.
     */
    public void ShowFullAds() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        // Set the AdListener.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override public void onAdLoaded() {
                showInterstitial();

            }

        });
    }

    /**
     * The isLoaded check guards show, so a call made before loading finishes does nothing.
     */
    private void showInterstitial() {
        // Show the ad if it's ready
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

        /**
         * Requests the interstitial with this activity as its listener. The callbacks below show
         * it when it loads or switch to ShowFullAds on an error.
         */
        void showFBFull() {
            interstitial = new InterstitialAd(this, getString(R.string.fb_interstitial));
            interstitial.setAdListener(this);
            interstitial.loadAd();
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {

        }

        @Override
        public void onError(Ad ad, AdError adError) {
        // Any error reported for this ad hands over to ShowFullAds.
        ShowFullAds();

        }

        @Override
        public void onAdLoaded(Ad ad) {
            // The ad is shown as soon as it loads, without waiting for any user action.
            interstitial.show();
        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }


}
