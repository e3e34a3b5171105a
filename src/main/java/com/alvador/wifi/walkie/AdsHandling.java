/*
 * Keeps one shared interstitial ad and limits how often it appears. initAds must run once with a
 * Context before showAds, because it sets up the preferences and the ad that showAds reads.
 * initAds loads the first ad, and the ad is reloaded after each close. showAds compares the
 * current time with a timestamp kept in default SharedPreferences, so the spacing between ads
 * persists across app restarts.
 */
package com.alvador.wifi.walkie;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.SF.WifiWalkieTalkie.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdsHandling {
    /**
     * getInstance creates this lazily and never resets it. It has no locking, so every call is
     * expected to come from one thread, such as the main thread.
     */
    private static AdsHandling instance;
    public InterstitialAd mInterstitialAd;
    /**
     * Holds the Context from the most recent initAds call; a later call replaces it.
     */
    private Context context;
    SharedPreferences prefs;

    public static AdsHandling getInstance() {
        if (instance == null) instance = new AdsHandling();

        return instance;
    }

    public void initAds(Context context) {
        this.context = context;

        Log.i("initial","yes");
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(context, context.getString(R.string.app_id));
       ///////interstitial
        mInterstitialAd = new InterstitialAd(this.context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.admob_intrstl_id));

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        // The listener is attached after the first loadAd. Only onAdClosed does anything: it
        // requests a fresh ad so the next showAds can find one loaded.
        mInterstitialAd.setAdListener(new AdListener() {
                                          @Override
                                          public void onAdClosed() {
                                              AdRequest adRequest = new AdRequest.Builder().build();
                                              mInterstitialAd.loadAd(adRequest);
                                          }

                                          @Override
                                          public void onAdLeftApplication() {
                                          }

                                          @Override
                                          public void onAdOpened() {
                                          }

                                          @Override
                                          public void onAdLoaded() {
                                          }

                                          @Override
                                          public void onAdFailedToLoad(int errorCode) {
                                          }
                                      }
        );
    }

    public void showAds() {
            long millis =System.currentTimeMillis();
            // On the very first call the key is absent, so it is seeded with now. Then prev equals
            // millis, the gap is 0, and no ad is shown.
            if(!prefs.contains("PREV_TIME"))
            {
                prefs.edit().putLong("PREV_TIME", millis).commit();

            }
            long prev = prefs.getLong("PREV_TIME",millis);
        Log.i("initial","shown"+millis);

        Log.i("Time Class "," Time value in millisecinds "+millis);

        // Show at most once per 7 seconds
        if((millis-prev)>=7000)
        {
            // If no ad has finished loading, nothing is shown, but the timestamp below is still
            // overwritten.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            }
        // The timestamp is overwritten on every call, whether or not an ad was shown, so the gap
        // is measured from the previous call. For example, calls at 0, 5000 and 13000 ms give gaps
        // of 5000 (no ad) and 8000 (an ad, if one is loaded). commit() writes synchronously.
        prefs.edit().putLong("PREV_TIME", millis).commit();


        }


    }
