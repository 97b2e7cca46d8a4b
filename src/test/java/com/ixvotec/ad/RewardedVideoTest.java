/*
 * Tests the main activity's rewarded-video path against the IronSource and AppsFlyer classes used
 * here, whose static switches fill, watchToEnd and showError decide what the next load or show
 * does. Results are read from the calls that reach the native game and from the AppsFlyer event
 * list.
 */
package com.ixvotec.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.ironsource.mediationsdk.IronSource;
import com.ixvotec.bricksnballs.Game;
import com.ixvotec.bricksnballs.NetworkJNI;
import com.ixvotec.bricksnballs.swipebrickking;
import com.ixvotec.engine.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Rewarded videos as the main activity creates them, and their event reports. */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {

    /**
     * These switches and the event list are static, so each test starts with fill on, a full watch
     * and no show error.
     */
    @Before
    public void network() {
        IronSource.fill = true;
        IronSource.watchToEnd = true;
        IronSource.showError = null;
        AppsFlyerLib.getInstance().events.clear();
    }

    private static void idle() {
        // Advances the main looper by one second of fake time, so delayed posts run as well as
        // ready ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void mainActivityVideoRewardsTheWatchedPointAndReportsEachEvent() throws Exception {
        NativeGame.received.clear();
        ActivityController<swipebrickking> controller = Robolectric.buildActivity(swipebrickking.class).setup();
        swipebrickking game = controller.get();
        NetworkJNI.setGameScene(6);
        // With fill on, setup ends in doneVideoCallback[1, 0]; with fill off, it ends in [0, 0],
        // as the second test shows.
        Game.awaitNative("doneVideoCallback[1, 0]");
        assertSame(game, IronSource.getResumedActivity());
        assertEquals(Boolean.TRUE, IronSource.getConsent());
        assertTrue(game.videoAds.isVideoAvailable());

        game.videoAds.showVideoAd(7);
        idle();
        // A watched video answers 2 with the point passed to showVideoAd.
        assertTrue(NativeGame.received.contains("doneVideoCallback[2, 7]"));

        // A show error ends in 3 with its point, the same answer an unwatched video gets in the
        // next test.
        IronSource.showError = "the video would not play";
        game.videoAds.showVideoAd(8);
        idle();
        assertTrue(NativeGame.received.contains("doneVideoCallback[3, 8]"));
        assertEquals("[video_ad_event {adapter=0, event=1, scene=0}, video_ad_event {adapter=0, event=2, scene=0},"
                + " video_ad_event {adapter=0, event=1, scene=6}, video_ad_event {adapter=0, event=3, scene=6},"
                + " video_ad_event {adapter=0, event=4, scene=6}]", AppsFlyerLib.getInstance().events.toString());

        // Pausing the activity clears the resumed activity that IronSource holds.
        controller.pause();
        assertNull(IronSource.getResumedActivity());
    }

    @Test
    public void noFillAndAnUnwatchedVideoGiveNoReward() throws Exception {
        IronSource.fill = false;
        swipebrickking game = Game.launch();
        Game.awaitNative("doneVideoCallback[0, 0]");

        IronSource.fill = true;
        // A second IronsourceVideoAds on the same activity loads on its own and reports [1, 0]
        // once fill is back on.
        IronsourceVideoAds ads = new IronsourceVideoAds(game);
        Game.awaitNative("doneVideoCallback[1, 0]");
        IronSource.watchToEnd = false;
        ads.showVideoAd(5);
        idle();
        assertTrue(NativeGame.received.contains("doneVideoCallback[3, 5]"));
    }
}
