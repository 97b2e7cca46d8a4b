/*
 * Wraps one IronSource banner layout in its own FrameLayout, placed over the activity content at
 * the top centre. It starts loading an ad as soon as it is built. Visibility is controlled on that
 * parent container. show and bannerHide set a per-type wish flag (type 0 is standard, any other
 * value is medium) and toggle the container. When an ad loads, the listener shows the container
 * only if the flag that matches this instance's mType is set. Failed loads reload the same layout
 * up to retry_times_max times per requestAd. Of the IAds lifecycle hooks, only onDestroy does
 * anything.
 */
package com.ixvotec.ad.ironsource.ad;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ixvotec.ad.ironsource.IAdListener;
import com.ixvotec.ad.ironsource.IAds;
import com.ixvotec.ad.ironsource.ISAdLog;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

/**
 * Ironsource Banner接口包装类
 */

public class IronsourceBanner implements IAds{
    /** Each IronsourceBanner acts on its own layout. */
    private IronSourceBannerLayout mBanner;
    private Activity mActivity;
    private static final String TAG = "IronsourceBanner";
    private ISBannerSize mSize = null;
    /**
     * Each requestAd resets it to 0, allowing up to 3 automatic reloads per request.
     */
    private int retry_times_now = 0;
    private static final int retry_times_max = 3;
    private FrameLayout mBannerParentLayout;
    /**
     * initialFrm sizes the outer container to its content at the top centre, and layoutParams
     * makes the banner fill that container.
     */
    private FrameLayout.LayoutParams layoutParams, initialFrm;
    /**
     * Both start false, so an ad that loads before any show call keeps the container GONE.
     */
    private boolean isShowBanner,isShowMBanner = false;
    /**
     * Chooses which wish flag (0 standard, 1 medium) decides visibility when an ad loads.
     */
    private int mType = -1;

    public IronsourceBanner(Activity activity, ISBannerSize size, int type){
        ISAdLog.d(TAG,"into new IronsourceBanner Description = " + size.getDescription());
        mActivity = activity;
        mSize = size;
        mType = type;
        init(mSize);
    }
    private void init(ISBannerSize size) {
        ISAdLog.d(TAG,"into init");

        // 父容器，用于控制Banner的显示与隐藏
        mBannerParentLayout = new FrameLayout(mActivity);
        initialFrm = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // addContentView lays the container over the existing content view instead of replacing
        // it.
        mActivity.addContentView(mBannerParentLayout, initialFrm);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT ,FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP);

        mBanner = IronSource.createBanner(mActivity, size);
        mBannerParentLayout.addView(mBanner, 0, layoutParams);

        // The listener is attached before requestAd at the end of init, so the result of the first
        // load is handled.
        mBanner.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
                ISAdLog.d(TAG,"into onBannerAdLoaded");
                if(mBannerParentLayout != null){
                    // Example: for mType 0 after show(0), the container becomes VISIBLE. If
                    // bannerHide(0) was called or show never was, it becomes GONE.
                    if((isShowBanner && mType == 0) || (isShowMBanner && mType == 1)){
                        ISAdLog.d(TAG,"into onBannerAdLoaded:"
                                        + "VISIBLE");
                        mBannerParentLayout.setVisibility(View.VISIBLE);
                    }else{
                        ISAdLog.d(TAG,"into onBannerAdLoaded:"
                                        + "GONE");
                        mBannerParentLayout.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                ISAdLog.d(TAG,"into onBannerAdLoadFailed:"
                                + ironSourceError.getErrorMessage());
                // Example: with a fresh counter, failures one to three each trigger a reload, and
                // the fourth failure stops. That makes at most four loads per request.
                if (retry_times_now < retry_times_max) {
                    retry_times_now += 1;
                    ISAdLog.d(TAG,"into onBannerAdLoadFailed retry："+retry_times_now);
                    IronSource.loadBanner(mBanner);
                }
                // This runs after every failure, including failures that trigger a reload. It is
                // posted to the UI thread because views may only change there.
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        mBanner.removeAllViews();
                    }
                });
            }
            @Override
            public void onBannerAdClicked() {
                ISAdLog.d(TAG,"into onBannerAdClicked");
            }
            @Override
            public void onBannerAdScreenPresented() {
                ISAdLog.d(TAG,"into onBannerAdScreenPresented");
            }
            @Override
            public void onBannerAdScreenDismissed() {
                ISAdLog.d(TAG,"into onBannerAdScreenDismissed");
            }
            @Override
            public void onBannerAdLeftApplication()  {
                ISAdLog.d(TAG,"into onBannerAdLeftApplication");
            }
        });
        requestAd();
    }


    public ISBannerSize getSize() {
        ISAdLog.d(TAG,"into getSize");
        return mSize;
    }

    public void destroyBanner(){
        ISAdLog.d(TAG,"into destroyBanner");
        // Destroys and detaches the banner only, and the empty container stays in the content
        // view. mBanner is not cleared, so this instance should not be reused afterwards.
        if(mBanner != null && mBannerParentLayout != null){
            IronSource.destroyBanner(mBanner);
            mBannerParentLayout.removeView(mBanner);
        }
    }
    public void bannerHide(int type){
        ISAdLog.d(TAG,"into bannerHide");
        // Any type other than 0 is treated as the medium banner.
        if(type == 0)isShowBanner = false;else isShowMBanner = false;
        if(mBannerParentLayout != null){
            mBannerParentLayout.setVisibility(View.GONE);
        }
    }
    public void show(int type){
        ISAdLog.d(TAG,"into show:"+type);
        if(type == 0)isShowBanner = true;else isShowMBanner = true;
        if(mBannerParentLayout != null){
            mBannerParentLayout.setVisibility(View.VISIBLE);
        }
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
        // Unlike destroyBanner, this leaves the layout attached to its container.
        IronSource.destroyBanner(mBanner);
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void requestAd() {
        ISAdLog.d(TAG,"into requestAd");
        if(mBanner != null){
            // Resetting here gives every explicit request a fresh set of three retries.
            retry_times_now = 0;
            IronSource.loadBanner(mBanner);
        }
    }

    @Override
    public void setListener(IAdListener listener) {

    }

    @Override
    public void show() {

    }

    @Override
    public boolean isCanShow() {
        // Returns true whether or not an ad has loaded, so callers cannot use it to test
        // readiness.
        return true;
    }
}
