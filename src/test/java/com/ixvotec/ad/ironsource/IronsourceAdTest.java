package com.ixvotec.ad.ironsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ixvotec.bricksnballs.Game;
import com.ixvotec.bricksnballs.swipebrickking;
import com.ixvotec.engine.NativeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The IronsourceAd facade: video, interstitial and banner. */
@RunWith(RobolectricTestRunner.class)
public class IronsourceAdTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The first IronSource banner layout under view, or null. */
    private static IronSourceBannerLayout findBanner(View view) {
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
    public void videoInterstitialAndBanner() throws Exception {
        IronSource.fill = true;
        IronSource.showError = null;
        swipebrickking game = Game.launch();
        IronsourceAd.init(game, IronsourceConstants.ironsource_appkey);
        IronsourceAd.requestVideo();
        idle();
        assertTrue(IronsourceAd.videoCanShow());
        NativeGame.received.clear();
        IronsourceAd.videoShow();
        idle();
        assertTrue(NativeGame.received.toString(), NativeGame.received.contains("doneVideoCallback[2, 0]"));

        IronsourceAd.requestInterstitial();
        idle();
        assertTrue(IronsourceAd.interstitialCanShow());
        int loads = IronSource.getInterstitialLoads();
        IronsourceAd.interstitialShow();
        idle();
        assertEquals("reloads after close", loads + 1, IronSource.getInterstitialLoads());

        IronSource.fill = false;
        IronsourceAd.requestInterstitial();
        idle();
        assertEquals("one load and three retries", loads + 5, IronSource.getInterstitialLoads());
        assertFalse(IronSource.isInterstitialReady());

        IronSource.fill = true;
        IronsourceAd.requestBanner();
        idle();
        View holder = (View) findBanner(game.getWindow().getDecorView()).getParent();
        assertEquals(View.GONE, holder.getVisibility());
        IronsourceAd.bannerShow();
        idle();
        assertEquals(View.VISIBLE, holder.getVisibility());
        IronsourceAd.bannerHide();
        idle();
        assertEquals(View.GONE, holder.getVisibility());
    }
}
