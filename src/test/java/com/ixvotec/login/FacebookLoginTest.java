/*
 * Follows Facebook login (platform 2001) from the game. loginIn starts LoginShareEntryActivity,
 * which starts the Facebook login activity for a result. The test answers that with a token, waits
 * for the native onLoginResult callback, and checks the token through LoginHelper. It then asks
 * for the Facebook id and logs out.
 */
package com.ixvotec.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixvotec.LoginShareEntryActivity;
import com.ixvotec.bricksnballs.Game;
import com.ixvotec.bricksnballs.swipebrickking;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.Date;

/** Facebook login (2001) inside LoginShareEntryActivity, and the main activity's Facebook calls. */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    @Test
    public void loginTokenIdToNativeAndLogout() throws Exception {
        swipebrickking game = Game.launch();
        // An expired token does not stand in for a login.
        AccessToken.setCurrentAccessToken(new AccessToken("old", "1234", "Ann", Collections.<String>emptySet(), new Date(0)));
        // Because the current token has expired, loginIn still goes through the entry activity
        // instead of reporting success at once.
        LoginHelper.loginIn(game, 2001);
        Intent entry = Game.nextStarted();
        assertEquals(LoginShareEntryActivity.class.getName(), entry.getComponent().getClassName());
        LoginShareEntryActivity host = Robolectric.buildActivity(LoginShareEntryActivity.class, entry).setup().get();

        // receiveResult hands the token extras back to the entry activity, which reports code 0 to
        // native and finishes itself.
        ShadowActivity.IntentForResult facebook = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(LoginManager.LOGIN_ACTION, facebook.intent.getAction());
        shadowOf(host).receiveResult(facebook.intent, Activity.RESULT_OK, new Intent()
                .putExtra("access_token", "fb-token").putExtra("user_id", "1234").putExtra("name", "Ann"));
        Game.awaitNative("onLoginResult[2001, 0, null]");
        assertTrue(host.isFinishing());
        assertTrue(LoginHelper.isPlatformSupported(2001));
        assertEquals("fb-token", LoginHelper.getToken(2001));

        // A profile without a name still gives the game its id.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "1234", null, Collections.<String>emptySet(), new Date(Long.MAX_VALUE)));
        // getFBid takes the user id from the current token, so a null name still gives "1234".
        game.getFBid();
        Game.awaitNative("onFBid[1234]");

        // logoutFB clears the Facebook state, so the platform is no longer supported and no token
        // remains.
        game.logoutFB();
        assertFalse(LoginHelper.isPlatformSupported(2001));
        assertNull(LoginHelper.getToken(2001));
    }
}
