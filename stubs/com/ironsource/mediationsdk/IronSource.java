/*
 * Stand-in for the IronSource mediation SDK, an ad service that is not rebuilt here: only the
 * members the app calls. It plays the ad network; fill, watchToEnd and showError say what the
 * network has and what the viewer does. Callbacks come on the main thread, as the SDK gives them.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class IronSource {

    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER }

    /** Whether the network has ads to give. */
    public static boolean fill = true;
    /** Whether the viewer watches a rewarded video to its end. */
    public static boolean watchToEnd = true;
    /** When set, showing an ad fails with this message. */
    public static String showError = null;

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<AD_UNIT> units = EnumSet.noneOf(AD_UNIT.class);
    private static RewardedVideoListener videoListener;
    private static InterstitialListener interstitialListener;
    private static boolean interstitialReady = false;
    private static Boolean consent = null;
    private static Activity resumed = null;
    private static int interstitialLoads = 0;
    private static Boolean reportedVideo = null;

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        videoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setAdaptersDebug(boolean enabled) {
    }

    public static void shouldTrackNetworkState(Activity activity, boolean track) {
    }

    public static void setConsent(boolean consented) {
        consent = consented;
    }

    /** The consent the app last gave, or null. */
    public static Boolean getConsent() {
        return consent;
    }

    public static void onResume(Activity activity) {
        resumed = activity;
    }

    public static void onPause(Activity activity) {
        resumed = null;
    }

    /** The activity the app last said is in front, or null after onPause. */
    public static Activity getResumedActivity() {
        return resumed;
    }

    /**
     * Starts the given ad units; a rewarded video then reports whether one is available, the first
     * time and whenever that has changed since its last report.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        units.addAll(Arrays.asList(adUnits));
        if (units.contains(AD_UNIT.REWARDED_VIDEO) && !Boolean.valueOf(fill).equals(reportedVideo)) {
            final boolean available = fill;
            reportedVideo = available;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (videoListener != null) {
                        videoListener.onRewardedVideoAvailabilityChanged(available);
                    }
                }
            });
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return units.contains(AD_UNIT.REWARDED_VIDEO) && fill;
    }

    public static void showRewardedVideo() {
        showRewardedVideo("DefaultRewardedVideo");
    }

    /** Plays the video: opened, then the viewer's outcome, then closed. */
    public static void showRewardedVideo(final String placementName) {
        final RewardedVideoListener listener = videoListener;
        if (!isRewardedVideoAvailable()) {
            listener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show"));
            return;
        }
        final String error = showError;
        final boolean toEnd = watchToEnd;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdOpened();
                if (error != null) {
                    listener.onRewardedVideoAdShowFailed(new IronSourceError(520, error));
                } else {
                    listener.onRewardedVideoAdStarted();
                    if (toEnd) {
                        listener.onRewardedVideoAdEnded();
                        listener.onRewardedVideoAdRewarded(new Placement(placementName));
                    }
                }
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public static void loadInterstitial() {
        interstitialLoads++;
        final InterstitialListener listener = interstitialListener;
        final boolean loaded = fill;
        main.post(new Runnable() {
            @Override
            public void run() {
                interstitialReady = loaded;
                if (loaded) {
                    listener.onInterstitialAdReady();
                } else {
                    listener.onInterstitialAdLoadFailed(new IronSourceError(509, "No fill"));
                }
            }
        });
    }

    /** How many interstitial loads the app has asked for. */
    public static int getInterstitialLoads() {
        return interstitialLoads;
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        final InterstitialListener listener = interstitialListener;
        final String error = showError;
        interstitialReady = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onInterstitialAdShowFailed(new IronSourceError(520, error));
                    return;
                }
                listener.onInterstitialAdOpened();
                listener.onInterstitialAdShowSucceeded();
                listener.onInterstitialAdClosed();
            }
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    /** Fills the banner with a placeholder ad, or reports that the network has none. */
    public static void loadBanner(final IronSourceBannerLayout banner) {
        final boolean loaded = fill;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (banner.destroyed || banner.getBannerListener() == null) {
                    return;
                }
                if (loaded) {
                    TextView ad = new TextView(banner.getContext());
                    ad.setText("Ad");
                    ad.setTextColor(Color.BLACK);
                    ad.setBackgroundColor(Color.YELLOW);
                    banner.removeAllViews();
                    banner.addView(ad);
                    banner.setVisibility(View.VISIBLE);
                    banner.getBannerListener().onBannerAdLoaded();
                } else {
                    banner.getBannerListener().onBannerAdLoadFailed(new IronSourceError(606, "No fill"));
                }
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroyed = true;
        banner.removeAllViews();
    }
}
