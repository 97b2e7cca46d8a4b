/*
 * Declares the callbacks a caller implements to hear interstitial and video events: loaded, load
 * failed with an error message, shown or started, clicked, closed, and video completed.
 */
package com.ixvotec.ad.ironsource;

/**
 * 广告回调接口
 */

public interface IAdListener {

    void onInterstitialAdLoaded();
    void onInterstitialShowSucceeded();
    void onInterstitialAdLoadFailed(String error);
    void onInterstitialShowFailed();
    void onInterstitialClicked();
    void onInterstitialClose();
    void onVideoAdLoaded();
    void onVideoStarted();
    void onVideoAdLoadFailed(String error);
    void onVideoClicked();
    void onVideoClosed();
    void onVideoCompleted();

}
