/*
 * Wraps the SDK's interstitial ad. The constructor registers a listener and loads at once. A
 * failed load is retried up to three times. Closing an ad loads the next one. isCanShow starts a
 * load whenever nothing is ready, so polling it keeps a request going. show calls the SDK only
 * when an ad is ready.
 */
package com.ixvotec.ad.ironsource.ad;

import android.app.Activity;
import android.content.Intent;

import com.ixvotec.ad.ironsource.IAdListener;
import com.ixvotec.ad.ironsource.IAds;
import com.ixvotec.ad.ironsource.ISAdLog;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * Ironsource Interstitial接口封装类
 */
public class IronsourceInterstitial implements IAds{
    private static final String TAG = "IronsourceInterstitial";
    private static final int retry_times_max = 3;
    /**
     * The counter is static, so all instances share it. Each requestAd resets it to 0, and each
     * retry after a failure adds one.
     */
    private static int retry_times_now = 0;

    public IronsourceInterstitial(){
        ISAdLog.d(TAG,"into new IronsourceInterstitial");
        init();
    }

    @Override
    public void requestAd() {
        ISAdLog.d(TAG,"into requestAd");
        retry_times_now = 0;
        IronSource.loadInterstitial();
    }

    @Override
    public boolean isCanShow() {
        ISAdLog.d(TAG,"into isCanShow");
        // Example: if no ad is ready, requestAd resets the counter and loads, and false is
        // returned. A later call can return true once the load succeeds.
        boolean canShow = IronSource.isInterstitialReady();
        if(!canShow){
            requestAd();
        }
        return canShow;
    }

    @Override
    public void show() {
        ISAdLog.d(TAG,"into show");
        // When no ad is ready, this call only starts a load through isCanShow and shows nothing.
        if(isCanShow()){
            IronSource.showInterstitial();
        }
    }

    private void init() {
        ISAdLog.d(TAG,"into init");
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                ISAdLog.d(TAG,"into onInterstitialAdReady");
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                ISAdLog.d(TAG,"into onInterstitialAdLoadFailed:" + ironSourceError.getErrorMessage());
                // With the counter at 0, three failures in a row each reload, and the fourth stops
                // until the next requestAd.
                if(retry_times_now < retry_times_max){
                    retry_times_now += 1;
                    ISAdLog.d(TAG,"into onInterstitialAdLoadFailed retry："+retry_times_now);
                    IronSource.loadInterstitial();
                }
            }

            @Override
            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdClosed() {
                // Loading right after a close means an ad is usually ready for the next show.
                requestAd();
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            @Override
            public void onInterstitialAdClicked() {

            }
        });
        // Runs after the listener is set, so the outcome of this first load reaches the retry
        // logic.
        requestAd();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean activityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void setListener(IAdListener listener) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPaused(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void show(int i) {

    }
}
