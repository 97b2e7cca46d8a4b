/*
 * Wraps one rewarded video ad from the Google Mobile Ads SDK for an activity. Constructing it
 * registers a listener and starts the first load. The listener callbacks update a ready-to-show
 * flag and a retry counter, and forward status codes to AdEventSender and
 * swipebrickking.doneVideoCallbackGL. Closing an ad clears the flag and loads the next one, so
 * loads chain on for as long as ads are shown. The host activity forwards its resume, pause and
 * destroy to the three lifecycle methods.
 */
package com.ixvotec.ad.admob;

import android.app.Activity;
import android.util.Log;

import com.ixvotec.bricksnballs.swipebrickking;
import com.ixvotec.ad.bridge.AdEventSender;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobRewardVideo{
    private final String TAG = "AdmobRewardVideo";
    private Activity mActivity;
    private String ADMOB_VIDEO_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Set true when a load completes and false when the ad closes; showVideoAd and
     * isVideoAvailable both read it.
     */
    private boolean isCanShow =false;
    /** Reloads after failed loads since the last successful one, at most retry_times_max. */
    private int retry_times_now = 0;
    /**
     * Example: the first load fails, and the counter goes 0 to 1, 2, 3 with one reload each time.
     * The fourth failure in a row starts no further load, until a close triggers a new one.
     */
    private static final int retry_times_max = 3;

    public AdmobRewardVideo(Activity activity)
    {
        Log.i(TAG,"into new AdmobRewardVideo");
        mActivity = activity;
        init();
    }

    private void init() {
        Log.i(TAG,"into init");
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mActivity);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

            @Override
            public void onRewardedVideoAdLoaded() {
                Log.i(TAG,"into onRewardedVideoAdLoaded");
                isCanShow = true;
                // Resetting here gives a later run of failures its full three retries again.
                retry_times_now = 0;
                AdEventSender.sendEvent(2, 0);

                swipebrickking.doneVideoCallbackGL(1);
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.i(TAG,"into onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.i(TAG,"into onRewardedVideoStarted");
                AdEventSender.sendEvent(3, 0);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.i(TAG,"into onRewardedVideoAdClosed");
                // Cleared before the reload, so isVideoAvailable returns false until the next ad
                // has finished loading.
                isCanShow = false;
                swipebrickking.doneVideoCallbackGL(5);

                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                swipebrickking.doneVideoCallbackGL(2);

                Log.i(TAG,"into onRewarded");
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.i(TAG,"into onRewardedVideoAdLeftApplication");
                AdEventSender.sendEvent(5, 0);
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Log.i(TAG,"into onRewardedVideoAdFailedToLoad");
                swipebrickking.doneVideoCallbackGL(3);
                AdEventSender.sendEvent(4, 0);
                // The failure codes above are sent even when no retry follows.
                if (retry_times_now < retry_times_max) {
                    retry_times_now += 1;
                    loadRewardedVideoAd();
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.i(TAG,"into onRewardedVideoCompleted");
            }
        });
        // The load starts only after the listener is set, so this first request's loaded or failed
        // callback reaches it.
        loadRewardedVideoAd();
    }

    public void showVideoAd(){
        Log.i(TAG,"into showVideoAd");
        // With no loaded ad the call does nothing and tells the caller nothing.
        if (isCanShow) {
            // show is posted to the UI thread, so callers on other threads can request it.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRewardedVideoAd.show();
                }
            });

        }
    }

    public boolean isVideoAvailable(){
        Log.i(TAG,"into isVideoAvailable:"+isCanShow);
        return  isCanShow;
    }

    private void loadRewardedVideoAd() {
        Log.i(TAG,"into loadRewardedVideoAd");
        // Sent before every load: the first one, each retry and each reload after a close.
        AdEventSender.sendEvent(1, 0);
        mRewardedVideoAd.loadAd(ADMOB_VIDEO_ID,
                new AdRequest.Builder().build());
    }

    /**
     * The three lifecycle calls pass the same activity the instance was obtained with.
     */
    public void AdmobVideoOnResume(){
        Log.i(TAG,"into AdmobVideoOnResume");
        mRewardedVideoAd.resume(mActivity);
    }
    public void AdmobVideoOnPause(){
        Log.i(TAG,"into AdmobVideoOnPause");
        mRewardedVideoAd.pause(mActivity);
    }
    public void AdmobVideoOnDestroy(){
        Log.i(TAG,"into AdmobVideoOnDestroy");
        mRewardedVideoAd.destroy(mActivity);
    }

}
