package com.ixvotec.ad.admob;

import com.ixvotec.ad.ironsource.IronsourceAd;

/**
 * Ad testing aid: with DEBUG on, the game's mail button shows an interstitial instead.
 */
public class AdmobAdsTestUtil {

    public static final boolean DEBUG = false;

    private static final AdmobAdsTestUtil instance = new AdmobAdsTestUtil();

    public static AdmobAdsTestUtil getInstance() {
        return instance;
    }

    /** Shows the interstitial of the ad code in the build, IronsourceAd's. */
    public void showInterstitialAd() {
        IronsourceAd.interstitialShow();
    }
}
