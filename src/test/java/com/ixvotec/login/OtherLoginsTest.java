/*
 * Covers the QQ (1003), Sina (1004) and Google Play (2003) logins. For QQ and Sina, loginIn starts
 * LoginShareEntryActivity, which starts the platform app for a result. answerLogin feeds the
 * answer back, and the test then waits for the native callback, checks the token and user info,
 * and logs out. The Google Play login reads its account and token from PrefsStore. Native
 * callbacks are matched by their text, such as "onLoginResult[1003, 0, null]", where the first
 * number is the platform and the second the result code: 0 after a login, 1 after a cancel.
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
import com.ixvotec.util.PrefsStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** QQ (1003), Sina (1004) and Google Play (2003) through LoginHelper, as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class OtherLoginsTest {

    /** The login runs inside LoginShareEntryActivity; the platform app answers it. */
    static LoginShareEntryActivity answerLogin(String platformPackage, int resultCode, Intent answer) {
        // The test fails if the next started intent is not the entry activity, or if its login
        // request is not aimed at platformPackage. answer may be null, as the cancel cases pass.
        Intent entry = Game.nextStarted();
        assertEquals(LoginShareEntryActivity.class.getName(), entry.getComponent().getClassName());
        LoginShareEntryActivity host = Robolectric.buildActivity(LoginShareEntryActivity.class, entry).setup().get();
        ShadowActivity.IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(platformPackage, login.intent.getPackage());
        shadowOf(host).receiveResult(login.intent, resultCode, answer);
        return host;
    }

    @Test
    public void qq() throws Exception {
        swipebrickking game = Game.launch();
        // The QQ app must count as installed; otherwise loginIn only shows the not-found toast, as
        // LoginMistakesTest checks.
        Game.install("com.tencent.mobileqq");
        LoginHelper.loginIn(game, 1003);
        answerLogin("com.tencent.mobileqq", Activity.RESULT_OK, new Intent().putExtra("access_token", "qq-token")
                .putExtra("openid", "OPEN1").putExtra("nickname", "Lin").putExtra("expires_in", 7776000L));
        Game.awaitNative("onLoginResult[1003, 0, null]");
        assertTrue(LoginHelper.isPlatformSupported(1003));
        assertEquals("qq-token", LoginHelper.getToken(1003));

        LoginHelper.requestUserInfo(1003);
        // awaitNative returns the whole callback text that starts with this prefix. The JSON
        // between the prefix and the trailing ", false]" is cut out: its id comes from openid and
        // its name from nickname.
        String data = Game.awaitNative("onLoginData[1003, ");
        JSONObject user = new JSONObject(data.substring("onLoginData[1003, ".length(), data.length() - ", false]".length()));
        assertEquals("OPEN1", user.getString("id"));
        assertEquals("Lin", user.getString("name"));

        LoginHelper.logout(1003);
        assertFalse(LoginHelper.isPlatformSupported(1003));
        assertNull(LoginHelper.getToken(1003));
    }

    @Test
    public void sina() throws Exception {
        swipebrickking game = Game.launch();
        LoginHelper.loginIn(game, 1004);
        // A cancel reports 1, and a second attempt with a token then reports 0, so a cancel does
        // not block later logins.
        answerLogin("com.sina.weibo", Activity.RESULT_CANCELED, null);
        Game.awaitNative("onLoginResult[1004, 1, null]");
        LoginHelper.loginIn(game, 1004);
        answerLogin("com.sina.weibo", Activity.RESULT_OK, new Intent().putExtra("access_token", "weibo-token"));
        Game.awaitNative("onLoginResult[1004, 0, null]");
        assertTrue(LoginHelper.isPlatformSupported(1004));
        assertEquals("weibo-token", LoginHelper.getToken(1004));
        LoginHelper.requestUserInfo(1004);
        // For Sina, requestUserInfo answers with onLoginSuccess rather than onLoginData.
        Game.awaitNative("onLoginSuccess[]");
        LoginHelper.logout(1004);
        assertFalse(LoginHelper.isPlatformSupported(1004));
        assertNull(LoginHelper.getToken(1004));
    }

    @Test
    public void googlePlay() throws Exception {
        swipebrickking game = Game.launch();
        // With nothing stored, Google Play is not supported.
        assertFalse(LoginHelper.isPlatformSupported(2003));
        LoginHelper.loginIn(game, 2003);
        // Without a stored account, the entry activity reports onLoginSuccess but leaves no token.
        Robolectric.buildActivity(LoginShareEntryActivity.class, Game.nextStarted()).setup();
        Game.awaitNative("onLoginSuccess[]");
        assertNull(LoginHelper.getToken(2003));

        // Storing an account and token in PrefsStore is enough for the platform to count as
        // supported. The next loginIn reports result 0 and returns that stored token.
        PrefsStore.putString("authAccount", "player@example.com");
        PrefsStore.putString("gp_auth_token", "gp-token");
        assertTrue(LoginHelper.isPlatformSupported(2003));
        LoginHelper.loginIn(game, 2003);
        Game.awaitNative("onLoginResult[2003, 0, null]");
        assertEquals("gp-token", LoginHelper.getToken(2003));
        LoginHelper.logout(2003);
        assertNull(LoginHelper.getToken(2003));
    }
}
