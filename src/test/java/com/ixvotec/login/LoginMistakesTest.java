/*
 * Checks two logins that end without a login. QQ (1003) without its app only shows the
 * app-not-found toast and starts nothing further. A cancelled Sina (1004) login reports result
 * code 1, shows the auth-failed toast and leaves the platform unsupported.
 */
package com.ixvotec.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixvotec.LoginShareEntryActivity;
import com.ixvotec.bricksnballs.Game;
import com.ixvotec.bricksnballs.swipebrickking;
import com.ixvotec.libloginbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The harmless mistakes the QQ and Sina logins check for. */
@RunWith(RobolectricTestRunner.class)
public class LoginMistakesTest {

    @Test
    public void qqNotInstalledOnlyShowsAToast() {
        swipebrickking game = Game.launch();
        LoginHelper.loginIn(game, 1003);
        Robolectric.buildActivity(LoginShareEntryActivity.class, Game.nextStarted()).setup();
        // Idling the main looper lets the posted toast appear before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(game.getString(R.string.app_not_found), ShadowToast.getTextOfLatestToast());
        // The entry activity started no further intent, because the QQ app is not installed.
        assertNull(Game.nextStarted());
    }

    @Test
    public void sinaCancelledReportsCodeOne() throws Exception {
        swipebrickking game = Game.launch();
        LoginHelper.loginIn(game, 1004);
        // answerLogin builds the entry activity and answers its request with RESULT_CANCELED and
        // no data.
        OtherLoginsTest.answerLogin("com.sina.weibo", Activity.RESULT_CANCELED, null);
        Game.awaitNative("onLoginResult[1004, 1, null]");
        assertEquals(game.getString(R.string.auth_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(LoginHelper.isPlatformSupported(1004));
    }
}
