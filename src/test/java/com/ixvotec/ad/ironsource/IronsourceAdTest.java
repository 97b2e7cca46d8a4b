/*
 * Tests the static IronsourceAd facade on the launched game: interstitial loads, reloads and
 * retries as counted by the IronSource class, and the banner's holder view shown and hidden. The
 * last part builds two IronsourceBanner wrappers on a plain activity to check that they keep
 * separate views.
 */
package com.ixvotec.ad.ironsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ixvotec.ad.admob.AdmobAdsTestUtil;
import com.ixvotec.ad.ironsource.ad.IronsourceBanner;
import com.ixvotec.bricksnballs.Game;
import com.ixvotec.bricksnballs.swipebrickking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The IronsourceAd facade, as the game's activity sets it up: interstitial and banner. */
@RunWith(RobolectricTestRunner.class)
public class IronsourceAdTest {

    /**
     * Runs main-looper work due within one second, including work posted with a delay.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The first IronSource banner layout under view, or null. */
    private static IronSourceBannerLayout findBanner(View view) {
        // Searches depth first in child order and returns the first match, so with two banners the
        // one added earlier is found.
        if (view instanceof IronSourceBannerLayout) {
            return (IronSourceBannerLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                IronSourceBannerLayout found = findBanner(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void interstitialAndBanner() throws Exception {
        IronSource.fill = true;
        IronSource.showError = null;
        swipebrickking game = Game.launch();
        IronsourceAd.requestInterstitial();
        idle();
        assertTrue(IronsourceAd.interstitialCanShow());
        // Loads made during launch and by the request above are counted from here.
        int loads = IronSource.getInterstitialLoads();
        AdmobAdsTestUtil.getInstance().showInterstitialAd();
        idle();
        // Showing through AdmobAdsTestUtil and closing the ad triggers exactly one new load.
        assertEquals("reloads after close", loads + 1, IronSource.getInterstitialLoads());

        IronSource.fill = false;
        IronsourceAd.requestInterstitial();
        idle();
        // From the baseline: one reload after the close, one load for this request and three
        // retries when nothing fills, 1 + 1 + 3 = 5.
        assertEquals("one load and three retries", loads + 5, IronSource.getInterstitialLoads());
        assertFalse(IronSource.isInterstitialReady());

        IronSource.fill = true;
        IronsourceAd.requestBanner();
        idle();
        // The banner sits inside a holder view under the decor view; bannerShow and bannerHide
        // toggle the holder, not the banner.
        IronSourceBannerLayout banner = findBanner(game.getWindow().getDecorView());
        assertEquals(1, banner.getChildCount());
        View holder = (View) banner.getParent();
        // The holder stays GONE after loading until bannerShow runs.
        assertEquals(View.GONE, holder.getVisibility());
        IronsourceAd.bannerShow();
        idle();
        assertEquals(View.VISIBLE, holder.getVisibility());
        IronsourceAd.bannerHide();
        idle();
        assertEquals(View.GONE, holder.getVisibility());

        // A second banner wrapper does not take over the first one's banner.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IronsourceBanner first = new IronsourceBanner(host, ISBannerSize.BANNER, 0);
        new IronsourceBanner(host, ISBannerSize.BANNER, 1);
        idle();
        // Destroying the first wrapper empties only its own holder, the first child of content;
        // the second holder's banner stays alive.
        first.destroyBanner();
        ViewGroup content = host.findViewById(android.R.id.content);
        assertEquals(0, ((ViewGroup) content.getChildAt(0)).getChildCount());
        assertFalse(findBanner(content.getChildAt(1)).isDestroyed());
    }
}
