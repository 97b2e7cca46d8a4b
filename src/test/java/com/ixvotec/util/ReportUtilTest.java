/*
 * Checks that ReportUtil sends each level report both to AppsFlyer and to Firebase Analytics, each
 * under its own event name.
 */
package com.ixvotec.util;

import static org.junit.Assert.assertEquals;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixvotec.bricksnballs.Game;
import com.ixvotec.bricksnballs.swipebrickking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportUtilTest {

    @Test
    public void levelReportsReachAppsFlyerAndFirebase() {
        swipebrickking game = Game.launch();
        // Events logged earlier, for example during the launch, are cleared so that only this
        // test's two reports are compared.
        AppsFlyerLib.getInstance().events.clear();
        ReportUtil.reportLevel(5);
        ReportUtil.reportLevelCustom(3, "fb_boss", "af_boss");
        // reportLevel(5) names its events from the level number, while reportLevelCustom uses the
        // names it is given. Keys are printed sorted, so the order of the expected text is fixed.
        assertEquals("[af_level_achieved_5 {af_level=5, af_score=0}, af_boss {af_level=3, af_score=0}]",
                AppsFlyerLib.getInstance().events.toString());
        assertEquals("[fb_level_achieved_5 {character=0, level=5}, fb_boss {character=0, level=3}]",
                FirebaseAnalytics.getInstance(game).events.toString());
    }
}
