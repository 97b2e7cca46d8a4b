/*
 * Wraps the Google Mobile Ads SDK for one activity. It manages a top-centred standard banner, a
 * medium-rectangle banner, an interstitial and two native ad views overlaid on the activity's
 * content. Callers first build each unit with createBannerAd, createMBanner, createFullAd or
 * initNativeAd. They then toggle the units with the show methods, which post to the UI thread and
 * act on the views held in this object's fields. Each request is built by getAdRequest,
 * getInterRequest or loadNativeAd, which add a non-personalised flag when NetworkJNI reports a
 * GDPR country without consent. Load, show and click outcomes are reported through AdEventSender,
 * with a numeric code and an adapter number from getAdmobAdapterNumber.
 */
package com.ixvotec.ad.admob;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvotec.base.util.CMLog;
import com.ixvotec.bricksnballs.NetworkJNI;
import com.ixvotec.bricksnballs.R;
import com.ixvotec.ad.bridge.AdEventSender;
import com.ixvotec.ad.bridge.DeviceChecks;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mopub.mobileads.dfp.adapters.MoPubAdapter;
import com.vungle.mediation.VungleExtrasBuilder;
import com.vungle.mediation.VungleInterstitialAdapter;

import java.lang.reflect.Method;
import java.util.List;

public class AdmobAds {

    /**
     * Read only by the constructor, and only when AdmobAdsTestUtil.DEBUG is set, where it replaces
     * the interstitial unit ID. Assign it before constructing an instance for it to take effect.
     */
    public static String ADMOB_INTERSTITIAL_ID_TEXT = "";
    /**
     * The unit IDs are static and the constructor can overwrite them, so every instance sees the
     * values left by the most recent construction.
     */
    public static String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    public static String ADMOB_MBANNER_ID = "YOUR_ADMOB_MBANNER_ID";
    public static String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static String ADMOB_NATIVE_ID = "YOUR_ADMOB_NATIVE_ID";
    protected AdView bannerAdView = null;
    protected AdView mBannerAdView = null;
    protected InterstitialAd interstitialAd = null;
    /**
     * Receives the medium banner's lifecycle events; it is supplied by createMBanner, and every
     * forward checks it for null first.
     */
    private AdmobAds.adListenerCallback adListenerMiddle = null;
    protected Activity mAct = null;
    /**
     * Together with bMiddleLoaded, this allows one extra medium-banner request from a show call.
     * It becomes 1 on that retry, and only createMBanner sets it back to 0.
     */
    private int requestCount = 0;
    private boolean bMiddleLoaded = false;
    /**
     * isLoadInter, isLoadBanner and isLoadMBanner record whether the latest load of each unit
     * succeeded: onAdLoaded sets them and onAdFailedToLoad clears them. Show calls use them to
     * choose report code 3 (loaded) or 4 (not loaded).
     */
    private boolean isLoadInter = false;
    private boolean isLoadBanner = false;
    private boolean isLoadMBanner = false;
    /**
     * Differs from isLoadInter: it is also cleared when the interstitial closes or is recreated,
     * so it tells whether an unshown ad is waiting. isLoadInter stays true after a close until a
     * load fails.
     */
    private boolean bInterAdReady = false;
    private NativeAppInstallAdView appInstallAdView;
    private NativeContentAdView contentAdView;
    private AdLoader nativeaAdLoader;
    /**
     * Set by the native loader callbacks and cleared at the start of every loadNativeAd, so they
     * describe only the current native request.
     */
    private boolean AppInstallLoaded = false;
    private boolean ContentLoaded = false;
    /**
     * Records whether the native ad should be on screen, so an ad that finishes loading later
     * takes the visibility the caller last asked for. showNativeAd sets it and removeNativeAd
     * clears it.
     */
    private boolean canShow = false;

    public AdmobAds(Activity activity) {
        // The alternate IDs replace the static defaults for later instances too. The debug check
        // below runs afterwards, so in debug builds its interstitial ID wins.
        if (DeviceChecks.useAlternateAdIds()) {
            ADMOB_BANNER_ID = "YOUR_ADMOB_ALT_BANNER_ID";
            ADMOB_MBANNER_ID = "YOUR_ADMOB_ALT_MBANNER_ID";
            ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_ALT_INTERSTITIAL_ID";
        }

        if (AdmobAdsTestUtil.DEBUG) {
            ADMOB_INTERSTITIAL_ID = ADMOB_INTERSTITIAL_ID_TEXT;
        }
        // All ad fields start null, so the show methods find no view and do nothing until the
        // matching create method has run.
        mAct = activity;
        Log.e( "AdmobTestActivity", "new AdmobAds -----now ADMOB_INTERSTITIAL_ID = " + ADMOB_INTERSTITIAL_ID );
        bannerAdView = null;
        mBannerAdView = null;
        interstitialAd = null;
        adListenerMiddle = null;
    }

    /**
     * 设置admob adapter对应的类型int
     *
     * @param adaptername 类名
     */
    private int getAdmobAdapterNumber(String adaptername) {
        // Maps a mediation adapter class name to the number sent with each report. A null name,
        // AdMob itself and any unlisted name give 1; the three Adx classes give 2, Facebook 5,
        // IronSource 6, MoPub 7, Unity 8 and Vungle 9. The names are distinct, so at most one
        // check matches: "com.mopub.mobileads.dfp.adapters.MoPubAdapter" passes every branch but
        // the MoPub one and returns 7.
        int ret = 1;
        if (adaptername != null) {
            Log.v("reportad", "adaptername = " + adaptername);
        } else {
            Log.v("reportad", "adaptername为空");
            ret = 1;
            return ret;
        }

        if (adaptername.equals("com.google.ads.mediation.admob.AdMobAdapter")) {
            // AdMob itself keeps the default type
        }

        if (adaptername.equals("com.ixvotec.ad.admob.AdxAds")) {
            ret = 2;
        }

        if (adaptername.equals("com.ixvotec.ad.admob.AdxBanner")) {
            ret = 2;
        }

        if (adaptername.equals("com.ixvotec.ad.admob.AdxMBanner")) {
            ret = 2;
        }

        if (adaptername.equals("com.google.ads.mediation.facebook.FacebookAdapter")) {
            ret = 5;
        }

        if (adaptername.equals("com.google.ads.mediation.ironsource.IronSourceAdapter")) {
            ret = 6;
        }

        if (adaptername.equals("com.mopub.mobileads.dfp.adapters.MoPubAdapter")) {
            ret = 7;
        }

        if (adaptername.equals("com.google.ads.mediation.unity.UnityAdapter")) {
            ret = 8;
        }

        if (adaptername.equals("com.vungle.mediation.VungleAdapter")) {
            ret = 9;
        }

        return ret;
    }

    private int getBannerType(int bWidth, int bBottom) {
        float heightDisplayMetrics = mAct.getResources().getDisplayMetrics().heightPixels;
        int heightSmartBanner = AdSize.SMART_BANNER.getHeightInPixels(mAct);
        int heightBanner = AdSize.BANNER.getHeightInPixels(mAct);

        if (heightSmartBanner <= (float) bWidth * ((float) heightDisplayMetrics / (float) bBottom)) {
            return 1;
        }

        if (heightBanner <= (float) bWidth * ((float) heightDisplayMetrics / (float) bBottom)) {
            return 2;
        }

        return 0;

    }

    //虚拟按键
    private int getHasVirtualKey() {
        // Returns the display's full physical height in pixels through Display.getRealMetrics,
        // called by reflection. That height includes system bars such as on-screen navigation
        // keys. showNativeAd uses it to turn a y measured from the bottom into a top margin. If
        // the reflective call throws, the stack trace is printed and the height held by the fresh
        // metrics object is returned.
        Display display = mAct.getWindowManager().getDefaultDisplay();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        int dpi = 0;
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            dpi = displayMetrics.heightPixels;

        } catch (Exception e) {
            e.printStackTrace();
            dpi = displayMetrics.heightPixels;
        }
        return dpi;
    }

    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        // The video callback only defers to the default end handling; the controller itself is
        // kept for the video-content check below.
        VideoController vc = nativeAppInstallAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Each asset view is registered with the ad view so the SDK can attach clicks to it. The
        // IDs come from the native_mytest layout inflated in initNativeAd.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((TextView) adView.findViewById(R.id.appinstall_call_to_action_text)).setText(nativeAppInstallAd.getCallToAction());

        if (nativeAppInstallAd.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        }

        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

        // Video ads play in the MediaView and hide the static image. Otherwise the first image, if
        // there is one, goes into the ImageView and the MediaView is hidden. Either view may be
        // missing from the layout, so each is null-checked before use.
        if (vc.hasVideoContent()) {
            if (mediaView != null) {
                mediaView.setVisibility(View.VISIBLE);
            }
            adView.setMediaView(mediaView);
            if (mainImageView != null) {
                mainImageView.setVisibility(View.GONE);
            }

        } else {
            if (mainImageView != null) {
                mainImageView.setVisibility(View.VISIBLE);
            }
            adView.setImageView(mainImageView);
            if (mediaView != null) {
                mediaView.setVisibility(View.GONE);
            }

            List<NativeAd.Image> images = nativeAppInstallAd.getImages();
            if (mainImageView != null && images != null && images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }

        }

        // INVISIBLE rather than GONE keeps the rating's space, so the layout does not shift
        // between ads with and without a rating.
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Called last, so the SDK binds the ad to the complete set of views registered above.
        adView.setNativeAd(nativeAppInstallAd);
    }

    private void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {

        // Registers the contentad views of the native_content layout and then fills them. Only the
        // first image of the ad is displayed.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logoImage = nativeContentAd.getLogo();

        // As with the star rating, a missing logo becomes INVISIBLE so its space is kept.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // As with app-install ads, binding comes only after every asset view is set.
        adView.setNativeAd(nativeContentAd);

    }

    /**
     * 设置是否显示各类广告
     *
     * @param bBanner 是否显示旧广告
     * @param bMiddle 是否显示中插广告
     * @param bFull   是否显示全屏广告
     */
    public void admobsView(final boolean bBanner, final boolean bMiddle, final boolean bFull) {
        if (mAct != null) {
            // All view work is posted to the UI thread, so this can be called from any thread. The
            // three units are handled in turn, and a unit whose view was never created is skipped.
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mBannerAdView != null) {
                        if (bMiddle) {
                            // Issues at most one extra request for a medium banner that has not
                            // loaded since createMBanner, because requestCount stays 1 afterwards.
                            // The view is made visible whether or not an ad has arrived.
                            if (!bMiddleLoaded && requestCount == 0) {
                                requestCount = 1;
                                AdRequest adRequest = getAdRequest();
                                mBannerAdView.loadAd(adRequest);
                                AdEventSender.reportMBanner(1, 0);
                            }

                            mBannerAdView.setVisibility(View.VISIBLE);
                            //report

                            if (isLoadMBanner) {
                                AdEventSender.reportMBanner(3, getAdmobAdapterNumber(mBannerAdView.getMediationAdapterClassName()));
                            } else {
                                AdEventSender.reportMBanner(4, getAdmobAdapterNumber(mBannerAdView.getMediationAdapterClassName()));
                            }
                        } else {
                            mBannerAdView.setVisibility(View.GONE);
                        }
                    }

                    if (interstitialAd != null) {
                        if (bFull) {
                            // Shows a waiting interstitial, or else starts a new load instead of
                            // showing. The report below uses isLoadInter rather than
                            // bInterAdReady, so its code reflects the last load result.
                            if (bInterAdReady) {
                                interstitialAd.show();
                            } else {
                                AdRequest interRequest = getInterRequest();
                                interstitialAd.loadAd(interRequest);
                                AdEventSender.reportInterstitial(1,0);
                            }

                            if (isLoadInter) {
                                AdEventSender.reportInterstitial(3, getAdmobAdapterNumber(interstitialAd.getMediationAdapterClassName()));
                            } else {
                                AdEventSender.reportInterstitial(4, getAdmobAdapterNumber(interstitialAd.getMediationAdapterClassName()));
                            }
                        }

                    }

                    if (bannerAdView != null) {
                        // The standard banner is only shown or hidden here; unlike the medium
                        // banner, it never gets an extra request.
                        if (bBanner) {
                            bannerAdView.setVisibility(View.VISIBLE);
                            //report
                            if (isLoadBanner) {
                                AdEventSender.reportBanner(3, getAdmobAdapterNumber(bannerAdView.getMediationAdapterClassName()));
                            } else {
                                AdEventSender.reportBanner(4, getAdmobAdapterNumber(bannerAdView.getMediationAdapterClassName()));
                            }

                        } else {
                            bannerAdView.setVisibility(View.GONE);
                        }
                    }


                }
            });
        }
    }

    /**
     * 创建旧广告
     */
    public void createBannerAd() {

        if (mAct != null) {
            // An existing banner is removed from the layout and destroyed first, so repeated calls
            // leave a single banner view.
            if (bannerAdView != null) {
                destroyBannerAd();
            }
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The banner is added over the activity's content, centred at the top and sized to the
            // ad.
            flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

            bannerAdView = new AdView(mAct);
            bannerAdView.setAdSize(AdSize.BANNER);
            bannerAdView.setAdUnitId(ADMOB_BANNER_ID);
            mAct.addContentView(bannerAdView, flp);
            AdRequest adRequest = getAdRequest();
            bannerAdView.loadAd(adRequest);
            AdEventSender.reportBanner(1,0);
            // The net result is GONE while the first ad loads; showBanner or admobsView makes the
            // banner visible.
            bannerAdView.setVisibility(View.VISIBLE);
            bannerAdView.setVisibility(View.GONE);

            // The listener is attached after loadAd, and its callbacks keep isLoadBanner current
            // for the show calls.
            bannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    Log.e("ad", "admob bannerAdView onAdFailedToLoad");
                    isLoadBanner = false;

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    Log.e("ad", "admob bannerAdView onAdLoaded");
                    isLoadBanner = true;
                    AdEventSender.reportBanner(2, getAdmobAdapterNumber(bannerAdView.getMediationAdapterClassName()));
                    // Brought to the front so the banner draws above views added to the same
                    // parent after it.
                    bannerAdView.bringToFront();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    // Leaving the app and a click both send code 5 with the serving adapter's
                    // number.
                    AdEventSender.reportBanner(5, getAdmobAdapterNumber(bannerAdView.getMediationAdapterClassName()));
                }

                @Override
                public void onAdClicked() {
                    AdEventSender.reportBanner(5, getAdmobAdapterNumber(bannerAdView.getMediationAdapterClassName()));
                }
            });


        }
    }

    public void createFullAd() {

        if (mAct != null) {
            // Cleared before a new InterstitialAd replaces the field, since a ready ad on the old
            // object can no longer be shown.
            bInterAdReady = false;
            Log.e( "AdmobTestActivity", "createFullAd ADMOB_INTERSTITIAL_ID = " + ADMOB_INTERSTITIAL_ID );
            try {
                // Each call replaces the field with a fresh InterstitialAd and loads it at once.
                // Any exception during setup leaves the field null, and the show methods then skip
                // the interstitial.
                interstitialAd = new InterstitialAd(mAct);
                interstitialAd.setAdUnitId(ADMOB_INTERSTITIAL_ID);
                AdRequest interRequest = getInterRequest();
                interstitialAd.loadAd(interRequest);
                AdEventSender.reportInterstitial(1, 0);


                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        bInterAdReady = false;
                        AdRequest interRequest = getInterRequest();
                        interstitialAd.loadAd(interRequest);
                        AdEventSender.reportInterstitial(1, 0);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.e("ad", "admob interstitialAd onAdFailedToLoad");
                        isLoadInter = false;
                        // Each failure shows a toast through AdmobAdsTestUtil naming the error
                        // code. Codes other than the four AdRequest constants show only the
                        // number.
                        switch (i) {
                            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                AdmobAdsTestUtil.getInstance().showToast("广告加载失败：errorCode=0，INTERNAL_ERROR");
                                break;

                            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                AdmobAdsTestUtil.getInstance().showToast("广告加载失败：errorCode=1，INVALID_REQUEST");
                                break;

                            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                AdmobAdsTestUtil.getInstance().showToast("广告加载失败：errorCode=2，NETWORK_ERROR");
                                break;

                            case AdRequest.ERROR_CODE_NO_FILL:
                                AdmobAdsTestUtil.getInstance().showToast("广告加载失败：errorCode=3，NO_FILL ");
                                break;

                            default:
                                AdmobAdsTestUtil.getInstance().showToast("广告加载失败：errorCode" + i);
                                break;
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        isLoadInter = true;
                        AdEventSender.reportInterstitial(2, getAdmobAdapterNumber(interstitialAd.getMediationAdapterClassName()));
                        AdmobAdsTestUtil.getInstance().showToast("广告加载成功");
                        Log.e("ad", "admob interstitialAd onAdLoaded");
                        // Only this callback sets the ready flag, so show calls display an
                        // interstitial only after a load has succeeded.
                        bInterAdReady = true;

                    }

                    @Override
                    public void onAdOpened() {
                        // Shows the unit ID and the serving adapter's class name as toasts when
                        // the ad opens; either one is skipped when null.
                        if (interstitialAd != null) {
                            if (interstitialAd.getAdUnitId() != null) {
                                AdmobAdsTestUtil.getInstance().showToast(interstitialAd.getAdUnitId());
                            }
                            if (interstitialAd.getMediationAdapterClassName() != null) {
                                AdmobAdsTestUtil.getInstance().showToast(interstitialAd.getMediationAdapterClassName());
                            }
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        AdEventSender.reportInterstitial(5, getAdmobAdapterNumber(interstitialAd.getMediationAdapterClassName()));
                    }

                    @Override
                    public void onAdClicked() {
                        AdEventSender.reportInterstitial(5, getAdmobAdapterNumber(interstitialAd.getMediationAdapterClassName()));
                    }
                });

            } catch (Exception e) {
                interstitialAd = null;

            }
        }

    }


    public void createMBanner(adListenerCallback adListener) {

        if (mAct != null) {
            if (mBannerAdView != null) {
                destroyMBannerAd();
            }

            // Reset before the new view loads, so the new medium banner gets its own single retry
            // from a show call.
            requestCount = 0;
            bMiddleLoaded = false;
            adListenerMiddle = adListener;
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            mBannerAdView = new AdView(mAct);
            // MEDIUM_RECTANGLE gives the larger format. Like the standard banner, it is
            // top-centred, starts loading at once and ends up hidden.
            mBannerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mBannerAdView.setAdUnitId(ADMOB_MBANNER_ID);

            mAct.addContentView(mBannerAdView, flp);
            AdRequest adRequest = getAdRequest();
            mBannerAdView.loadAd(adRequest);
            AdEventSender.reportMBanner(1, 0);

            mBannerAdView.setVisibility(View.VISIBLE);
            mBannerAdView.setVisibility(View.GONE);

            // Every lifecycle event is forwarded to adListenerMiddle when it is set. The load and
            // click events also update the flags and reports that the show calls rely on.
            mBannerAdView.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e("ad", "admob mbanner onAdFailedToLoad" + i);
                    isLoadMBanner = false;
                    if (adListenerMiddle != null) {
                        adListenerMiddle.adFailedToLoad();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if (adListenerMiddle != null) {
                        adListenerMiddle.adOpened();
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (adListenerMiddle != null) {
                        adListenerMiddle.adClosed();
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    Log.e("ad", "admob mbanner onAdLoaded");
                    isLoadMBanner = true;
                    AdEventSender.reportMBanner(2, getAdmobAdapterNumber(mBannerAdView.getMediationAdapterClassName()));
                    // Marking the banner loaded stops showMBanner and admobsView from requesting
                    // again.
                    bMiddleLoaded = true;
                    mBannerAdView.bringToFront();
                    if (adListenerMiddle != null) {
                        adListenerMiddle.adLoaded();
                    }

                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    if (adListenerMiddle != null) {
                        adListenerMiddle.adLeftApplication();
                    }
                    AdEventSender.reportMBanner(5, getAdmobAdapterNumber(mBannerAdView.getMediationAdapterClassName()));
                }

                @Override
                public void onAdClicked() {
                    AdEventSender.reportMBanner(5, getAdmobAdapterNumber(mBannerAdView.getMediationAdapterClassName()));
                }
            });

        }
    }

    /**
     * Destroys both banner views without removing them from the layout or clearing the fields,
     * unlike destroyBannerAd and destroyMBannerAd. The interstitial and native views are left as
     * they are.
     */
    public void destroy() {

        CMLog.d("bnb_sdk", "into AdmobAds destroy");

        if (bannerAdView != null) {
            bannerAdView.destroy();
        }

        if (mBannerAdView != null) {
            mBannerAdView.destroy();
        }
    }

    /**
     * Requires bannerAdView to be non-null; a second call without createBannerAd throws
     * NullPointerException. The AdView is taken off the screen and destroyed.
     */
    public void destroyBannerAd() {
        CMLog.d("bnb_sdk", "into destroyBannerAd");
        // The view is emptied and detached from its ViewGroup parent before destroy, so it no
        // longer occupies the activity's layout.
        bannerAdView.removeAllViews();
        ((ViewGroup) bannerAdView.getParent()).removeView(bannerAdView);
        bannerAdView.destroy();
        // Nulling the field lets the create, show and getter methods see that no banner exists.
        bannerAdView = null;
    }

    /**
     * Same steps as destroyBannerAd, for the medium banner: the view must be non-null and attached
     * to a ViewGroup parent. createMBanner checks for null before calling it.
     */
    public void destroyMBannerAd() {
        CMLog.d("bnb_sdk", "into destroyMBannerAd");
        mBannerAdView.removeAllViews();
        ((ViewGroup) mBannerAdView.getParent()).removeView(mBannerAdView);
        mBannerAdView.destroy();
        mBannerAdView = null;
    }

    /**
     * Builds the request used by both banners, and by show calls that request again.
     */
    protected AdRequest getAdRequest() {
        Bundle bundle_request = new Bundle();
        Bundle npaBundle = new Bundle();
        AdRequest request;

        // In a GDPR-enforced country without the stay-informed consent, the AdMob network gets npa
        // set to 1, which asks for non-personalised ads. Every other case builds a plain request.
        if (NetworkJNI.checkIsGDPREnforcedCountry()) {
            if (!NetworkJNI.checkIfGDPRAgreedAdStayInformed()) {
                npaBundle.putString("npa", "1");
                request = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, npaBundle)
                        .build();
            } else {
                request = new AdRequest.Builder()
                        .build();
            }
        } else {
            request = new AdRequest.Builder()
                    .build();
        }


        return request;
    }

    /**
     * Null before createBannerAd and after destroyBannerAd.
     */
    public AdView getBannerAd() {
        return bannerAdView;
    }

    protected AdRequest getInterRequest() {

        // Vungle extras with a single placement go into every interstitial request, whatever the
        // consent outcome. The npa rule then matches getAdRequest.
        int placementCount = 1;
        String[] placements = new String[placementCount];
        placements[0] = "YOUR_VUNGLE_PLACEMENT_ID";
        VungleExtrasBuilder vungleExtrasBuilder = new VungleExtrasBuilder(placements);
        Bundle bundle = vungleExtrasBuilder.build();
        Bundle npaBundle = new Bundle();
        AdRequest request;

        if (NetworkJNI.checkIsGDPREnforcedCountry()) {
            if (!NetworkJNI.checkIfGDPRAgreedAdStayInformed()) {
                npaBundle.putString("npa", "1");
                request = new AdRequest.Builder()
                        .addNetworkExtrasBundle(VungleInterstitialAdapter.class, bundle)
                        .addNetworkExtrasBundle(AdMobAdapter.class, npaBundle)
                        .build();
            } else {
                request = new AdRequest.Builder()
                        .addNetworkExtrasBundle(VungleInterstitialAdapter.class, bundle)
                        .build();
            }
        } else {
            request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(VungleInterstitialAdapter.class, bundle)
                    .build();
        }

        return request;
    }

    /**
     * Null before createFullAd, or when its setup threw.
     */
    public InterstitialAd getFullAd() {
        return interstitialAd;
    }

    public void initNativeAd() {
        // Must run before loadNativeAd, showNativeAd or removeNativeAd, which use the loader and
        // both views created here.
        AdLoader.Builder builder = new AdLoader.Builder(mAct, ADMOB_NATIVE_ID);

        appInstallAdView = (NativeAppInstallAdView) mAct.getLayoutInflater()
                .inflate(R.layout.native_mytest, null);

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                // Clicks and leaving the app send native code 5, numbered by the adapter the
                // loader reports.
                AdEventSender.reportNative(5, getAdmobAdapterNumber(nativeaAdLoader.getMediationAdapterClassName()));
            }

            @Override
            public void onAdClicked() {
                AdEventSender.reportNative(5, getAdmobAdapterNumber(nativeaAdLoader.getMediationAdapterClassName()));
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });

        // The native views are added to the first child of the activity's content view, which must
        // be a FrameLayout for this cast to succeed. That parent gives them the FrameLayout
        // parameters that showNativeAd later casts to.
        ViewGroup parent = (ViewGroup) mAct.findViewById(android.R.id.content);
        FrameLayout content = (FrameLayout) parent.getChildAt(0);

        content.addView(appInstallAdView);
        // Both native views start hidden; each appears only when its format has loaded and canShow
        // is set.
        appInstallAdView.setVisibility(View.GONE);

        // One loader accepts both app-install and content ads; whichever format arrives fills its
        // own view.
        builder.forAppInstallAd(
                new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                        Log.e("admob", "onAppInstallAdLoaded");
                        AppInstallLoaded = true;
                        populateAppInstallAdView(appInstallAd, appInstallAdView);
                        // A late-arriving ad follows canShow, so it appears only if showNativeAd
                        // has been called since the last removeNativeAd.
                        if (!canShow) {
                            appInstallAdView.setVisibility(View.GONE);
                        } else {
                            appInstallAdView.setVisibility(View.VISIBLE);
                        }
                    }
                });


        contentAdView = (NativeContentAdView) mAct.getLayoutInflater()
                .inflate(R.layout.native_content, null);

        content.addView(contentAdView);
        contentAdView.setVisibility(View.GONE);

        builder.forContentAd(
                new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        Log.e("admob", "onContentAdLoaded");
                        ContentLoaded = true;
                        populateContentAdView(contentAd, contentAdView);
                        if (!canShow) {
                            contentAdView.setVisibility(View.GONE);
                        } else {
                            contentAdView.setVisibility(View.VISIBLE);
                        }
                    }
                });

        // Native video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();


        builder.withNativeAdOptions(new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build());

        // The listener set above stays the loader's only one.
        nativeaAdLoader = builder.build();

        loadNativeAd();

    }

    public void loadNativeAd() {
        // Cleared before each request, so showNativeAd does not reveal a view from an earlier load
        // until the new ad arrives.
        AppInstallLoaded = false;
        ContentLoaded = false;
        // MoPub extras and Facebook extras (with an expandable AdChoices icon) go into every
        // native request. The npa bundle is always built but is added only in a GDPR country
        // without consent.
        Bundle facebookBundle = new FacebookAdapter.FacebookExtrasBundleBuilder()
                .setNativeAdChoicesIconExpandable(true)
                .build();
        Bundle mopubBundle = new MoPubAdapter.BundleBuilder().build();
        Bundle npaBundle = new Bundle();
        npaBundle.putString("npa", "1");
        if (NetworkJNI.checkIsGDPREnforcedCountry()) {
            if (!NetworkJNI.checkIfGDPRAgreedAdStayInformed()) {
                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(MoPubAdapter.class, mopubBundle)
                        .addNetworkExtrasBundle(FacebookAdapter.class, facebookBundle)
                        .addNetworkExtrasBundle(AdMobAdapter.class, npaBundle)
                        .build();
                nativeaAdLoader.loadAd(adRequest);
            } else {
                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(MoPubAdapter.class, mopubBundle)
                        .addNetworkExtrasBundle(FacebookAdapter.class, facebookBundle)
                        .build();
                nativeaAdLoader.loadAd(adRequest);
            }
        } else {
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(MoPubAdapter.class, mopubBundle)
                    .addNetworkExtrasBundle(FacebookAdapter.class, facebookBundle)
                    .build();
            nativeaAdLoader.loadAd(adRequest);
        }

        // Code 1 is reported once per native request, after whichever branch issued it.
        AdEventSender.reportNative(1, 0);

    }

    /**
     * Null before createMBanner and after destroyMBannerAd.
     */
    public AdView getMiddleAd() {
        return mBannerAdView;
    }

    /**
     * Forwards pause to whichever banner views exist; resume below undoes it the same way. The
     * interstitial and the native loader are not involved.
     */
    public void pause() {

        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        if (mBannerAdView != null) {
            mBannerAdView.pause();
        }

    }

    public void removeNativeAd() {
        // Cleared before posting, so a native ad that loads after this call stays hidden.
        canShow = false;
        if (appInstallAdView != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    appInstallAdView.setVisibility(View.GONE);
                }
            });
        }
        if (contentAdView != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    contentAdView.setVisibility(View.GONE);
                }
            });
        }

        // A new native request starts at once, so a fresh ad can be ready before the next
        // showNativeAd. Until it arrives, both loaded flags are false.
        loadNativeAd();


    }

    public void resume() {
        if (bannerAdView != null) {
            bannerAdView.resume();
        }

        if (mBannerAdView != null) {
            mBannerAdView.resume();
        }

    }

    /**
     * Shows or hides the standard banner on the UI thread. Showing reports 3 if the last load
     * succeeded and 4 otherwise, without requesting a new ad.
     */
    public void showBanner(final boolean b) {
        Log.e("ad", "showBanner" + b);
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (bannerAdView != null) {
                        if (b) {
                            bannerAdView.setVisibility(View.VISIBLE);
                            //report
                            if (isLoadBanner) {
                                AdEventSender.reportBanner(3, getAdmobAdapterNumber(bannerAdView.getMediationAdapterClassName()));
                            } else {
                                AdEventSender.reportBanner(4, getAdmobAdapterNumber(bannerAdView.getMediationAdapterClassName()));
                            }
                        } else {
                            bannerAdView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

    }

    /**
     * Matches the interstitial branch of admobsView: shows a ready ad or starts a load, then
     * reports according to isLoadInter.
     */
    public void showInterstitialAd() {
        Log.e("adx", "into showInterstitialAd");
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAd != null) {
                        if (bInterAdReady) {
                            interstitialAd.show();
                        } else {
                            AdRequest interRequest = getInterRequest();
                            interstitialAd.loadAd(interRequest);
                            AdEventSender.reportInterstitial(1, 0);
                        }

                        if (isLoadInter) {
                            AdEventSender.reportInterstitial(3, getAdmobAdapterNumber(interstitialAd.getMediationAdapterClassName()));
                        } else {
                            AdEventSender.reportInterstitial(4, getAdmobAdapterNumber(interstitialAd.getMediationAdapterClassName()));
                        }
                    }


                }
            });
        }
    }

    /**
     * Matches the medium-banner branch of admobsView, but reports before making the view visible.
     */
    public void showMBanner(final boolean b) {
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mBannerAdView != null) {
                        if (b) {
                            if (!bMiddleLoaded && requestCount == 0) {
                                requestCount = 1;
                                AdRequest adRequest = getAdRequest();
                                mBannerAdView.loadAd(adRequest);
                                AdEventSender.reportMBanner(1, 0);
                            }
                            //report
                            if (isLoadMBanner) {
                                AdEventSender.reportMBanner(3, getAdmobAdapterNumber(mBannerAdView.getMediationAdapterClassName()));
                            } else {
                                AdEventSender.reportMBanner(4, getAdmobAdapterNumber(mBannerAdView.getMediationAdapterClassName()));
                            }
                            mBannerAdView.setVisibility(View.VISIBLE);
                        } else {
                            mBannerAdView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

    }

    /**
     * 显示原生广告
     *
     * @param x      x
     * @param y      y
     * @param width  width
     * @param height height
     */
    public void showNativeAd(final int x, final int y, final int width, final int height) {
        // Set before posting to the UI thread, so a native ad that finishes loading in between is
        // also shown.
        canShow = true;
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // x and y give the ad's centre, with y measured up from the bottom of the full
                // screen. For x 540, y 300, width 400 and height 200 on a screen 1920 pixels tall,
                // leftMargin is 540 - 200 = 340 and topMargin is 1920 - 300 - 100 = 1520.
                FrameLayout.LayoutParams lparam = (FrameLayout.LayoutParams) appInstallAdView.getLayoutParams();
                lparam.leftMargin = x - width / 2;
                lparam.topMargin = getHasVirtualKey() - y - height / 2;
                lparam.width = width;
                lparam.height = height;
                appInstallAdView.setLayoutParams(lparam);
                if (appInstallAdView != null) {

                    if (AppInstallLoaded) {
                        appInstallAdView.setVisibility(View.VISIBLE);
                        AdEventSender.reportNative(3, getAdmobAdapterNumber(nativeaAdLoader.getMediationAdapterClassName()));
                    }
                }


                // The content-ad view gets the same position and size, so whichever view holds the
                // loaded ad appears in the same place.
                FrameLayout.LayoutParams lparam1 = (FrameLayout.LayoutParams) contentAdView.getLayoutParams();
                lparam1.leftMargin = x - width / 2;
                lparam1.topMargin = getHasVirtualKey() - y - height / 2;
                lparam1.width = width;
                lparam1.height = height;
                contentAdView.setLayoutParams(lparam1);
                if (contentAdView != null) {
                    if (ContentLoaded) {
                        contentAdView.setVisibility(View.VISIBLE);
                        AdEventSender.reportNative(3, getAdmobAdapterNumber(nativeaAdLoader.getMediationAdapterClassName()));
                    }
                }

                // Code 4 is sent only when neither native format has loaded for the current
                // request.
                if (!AppInstallLoaded && !ContentLoaded) {
                    AdEventSender.reportNative(4, getAdmobAdapterNumber(nativeaAdLoader.getMediationAdapterClassName()));
                }


            }
        });


    }

    /**
     * Receives the medium banner's events from the listener set in createMBanner. Each method is
     * called from the AdListener callback of the matching name.
     */
    public interface adListenerCallback {
        void adLoaded();

        void adOpened();

        void adClosed();

        void adFailedToLoad();

        void adLeftApplication();
    }

}
