/*
 * Keeps one Facebook interstitial ad in static state for callers that log under the "Unity" tag.
 * Callers set the activity and placement ID first; init then starts the first load once. The
 * listener reloads the ad after it is dismissed, and after errors while retries remain. Showing
 * happens only when an ad is loaded.
 */
package com.bravizo.facebookads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class AdNetwork {
    private static boolean isInited = false;
    private static String PlacementID;
    /**
     * Shared by every ad instance and never reset here, so errors trigger at most four retries (3,
     * 2, 1, 0) over the class's lifetime.
     */
    private static int retryLoads = 3;
    private static Activity mActivity;
    private static InterstitialAd interstitialAd = null;

    public static void DebugLog(String msg) {
        Log.d("Unity", msg);
    }

    public static void addTestDevice(String deviceStr) {
        AdSettings.addTestDevice(deviceStr);
    }

    public static void init() {
        if (!isInited && mActivity != null) {
            if (TextUtils.isEmpty(PlacementID))
                return;
            loadInterstitialAd();

            // Set only after the placement check passes, so an init with an empty ID can run again
            // after setPlacementId.
            isInited = true;
        }
    }

    public static boolean isAdLoaded() {
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    public static void loadInterstitialAd() {
        if (mActivity == null || TextUtils.isEmpty(PlacementID)) {
            return;
        }
        // Destroys the old ad before replacing it, so only one instance is held.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        interstitialAd = new InterstitialAd(mActivity, PlacementID);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Starts the next load at once, so a later show has an ad ready.
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Retry loading while retries remain
                if (retryLoads >= 0) {
                    interstitialAd.loadAd();
                    retryLoads--;
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });

        interstitialAd.loadAd();
    }

    public static void setActivity(Activity activity) {
        mActivity = activity;
    }

    public static void setPlacementId(String placementId) {
        PlacementID = placementId;
    }

    public static void showInterstitialAd() {
        // If nothing is loaded yet, nothing is shown and the call returns quietly.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }
}
