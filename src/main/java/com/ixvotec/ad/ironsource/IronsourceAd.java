/*
 * A static facade the game calls to drive IronSource interstitial, rewarded-video and banner ads.
 * init must run first: it stores the activity that all other methods use for runOnUiThread and for
 * the SDK pause and resume calls, and it starts the SDK. Each ad type lives in one lazily created
 * static wrapper. The first request constructs the wrapper, and later requests ask it to load
 * again. Show and hide calls move to the UI thread and do nothing until the wrapper exists. The
 * medium-banner methods only log.
 */
package com.ixvotec.ad.ironsource;

import android.app.Activity;

import com.ixvotec.ad.ironsource.ad.IronsourceBanner;
import com.ixvotec.ad.ironsource.ad.IronsourceInterstitial;
import com.ixvotec.ad.ironsource.ad.IronsourceRewardedVideo;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;

/**
 * Ironsource广告使用主类
 */

public class IronsourceAd{
    /**
     * Set by init, which the game's activity calls in its onCreate; every other method uses it.
     */
    public static Activity mActivity ;
    /**
     * Created on the UI thread by the first requestInterstitial and then reused; each wrapper
     * field is null until its request runs.
     */
    private static IronsourceInterstitial mInter = null;
    private static IronsourceBanner mBanner = null;
    /**
     * If set, this medium banner is destroyed before the first standard banner is created.
     */
    private static IronsourceBanner mMBanner = null;
    private static IronsourceRewardedVideo mVideo = null;
    private static final String TAG = "IronsourceAd";

    /**
     * 开启日志调试模式
     * @param flag
     */
    public static void setLogCanShow(boolean flag){
        ISAdLog.setDebug(flag);
    }

    /**
     * Activity生命周期函数
     */
    public static void onPause() {
        ISAdLog.d(TAG, "into onPause");
        // Forwards the activity lifecycle to the SDK, so it needs init to have stored mActivity.
        IronSource.onPause(mActivity);
    }
    public static void onResume() {
        ISAdLog.d(TAG, "into onResume");
        IronSource.onResume(mActivity);
    }

    /**
     * 设置AppKey\初始化IronsourceSDK
     */
    public static void init(Activity activity, final String appKey){
        ISAdLog.d(TAG,"into init：appKey = " + appKey);
        mActivity = activity;
        //should be invoked only once
        IronSource.init( mActivity, appKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);
        //set log
        IronSource.setAdaptersDebug(true);
        //validate integrate
        IntegrationHelper.validateIntegration(mActivity);
        IronSource.shouldTrackNetworkState(activity, true);
    }

    /**
     * 视频广告相关内容：
     * - 请求视频广告（可多次请求）
     * - 显示视频广告（必须先请求）
     * - 检测视频广告是否已准备好播放
     */
    public static void requestVideo(){
        ISAdLog.d(TAG,"into requestVideo");
        // Creation runs later on the UI thread, so mVideo can still be null right after this
        // returns, and videoCanShow stays false until then.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(mVideo == null){
                    mVideo = new IronsourceRewardedVideo();
                }else {
                    mVideo.requestAd();
                }
            }
        });
    }
    public static boolean videoCanShow(){
        ISAdLog.d(TAG,"into videoCanShow");
        // The null check makes this safe to poll before any request; it returns false in that
        // case.
        return mVideo != null && mVideo.isCanShow();
    }
    public static void videoShow(){
        ISAdLog.d(TAG,"into videoShow");
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(mVideo != null){
                    mVideo.show();
                }
            }
        });
    }

    /**
     * 插页广告相关内容：
     * - 请求插页广告（可多次请求）
     * - 显示插页广告（必须请求获得后才能显示）
     * - 检测插页广告是否已准备好播放
     */
    public static void requestInterstitial(){
        ISAdLog.d(TAG,"into requestInter");
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(mInter == null){
                    // The interstitial constructor already registers its listener and loads an ad,
                    // so the first call needs no separate requestAd.
                    mInter = new IronsourceInterstitial();
                }else {
                    mInter.requestAd();
                }
            }
        });
    }
    public static boolean interstitialCanShow(){
        ISAdLog.d(TAG,"into interstitialCanShow");
        // The wrapper's isCanShow also starts a new load when nothing is ready, so polling this
        // keeps a request going.
        return mInter != null && mInter.isCanShow();
    }
    public static void interstitialShow(){
        ISAdLog.d(TAG,"into interstitialShow");
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(mInter != null){
                    mInter.show();
                }
            }
        });
    }

    /**
     * Banner广告相关内容：
     * - 请求Banner广告（可多次请求）
     * - 显示Banner广告（必须请求获得后才能显示）
     * - 隐藏Banner广告
     */
    public static void requestBanner(){
        ISAdLog.d(TAG,"into requestBanner");
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // A banner is built only once; later calls do nothing and rely on the banner's own
                // retry after failures.
                if(mBanner == null){
                    if(mMBanner != null){
                        mMBanner.destroyBanner();
                        mMBanner = null;
                    }
                    // Type 0 ties this banner to the standard-banner show flag that
                    // IronsourceBanner checks when an ad loads.
                    mBanner = new IronsourceBanner(mActivity, ISBannerSize.BANNER, 0);
                }
            }
        });
    }
    public static void bannerHide(){
        ISAdLog.d(TAG,"into bannerHide");
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(mBanner != null){
                    // Passing 0 clears the standard-banner flag, so an ad that loads later stays
                    // hidden.
                    mBanner.bannerHide(0);
                }
            }
        });
    }
    public static void bannerShow(){
        ISAdLog.d(TAG,"into bannerShow");
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(mBanner != null){
                    // Sets the standard flag and shows the container at once, even if no ad has
                    // loaded into it yet.
                    mBanner.show(0);
                }
            }
        });
    }

    /**
     * 中型Banner暂不使用，仅记录日志。
     */
    public static void requestMBanner(){
        ISAdLog.d(TAG,"into requestMBanner");
    }
    public static void mbannerHide(){
        ISAdLog.d(TAG,"into mbannerHide");
    }
    public static void mbannerShow(){
        ISAdLog.d(TAG,"into mbannerShow");
    }
}
