/*
 * Follows WeChat login (1001) with a server started before each test. The static
 * WXAPIFactory.userAnswer decides how WeChat answers, loginIn sends the request, and
 * WXEntryActivity receives the answer carrying an auth code that the code exchanges for a token.
 * One test walks a whole session: a cancel, a login, a refused repeat exchange, user info, logout
 * and the refresh of an expired token. The other checks that without the WeChat app only a toast
 * appears.
 */
package com.ixvotec.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixvotec.bricksnballs.Game;
import com.ixvotec.bricksnballs.swipebrickking;
import com.ixvotec.bricksnballs.wxapi.WXEntryActivity;
import com.ixvotec.engine.NativeGame;
import com.ixvotec.standin.StandInServer;
import com.ixvotec.wechat.auth.WechatAuth;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** WeChat login (1001) through LoginHelper, as the game calls it. */
@RunWith(RobolectricTestRunner.class)
public class WechatLoginTest {

    /**
     * Launched again before each test, so each test starts from a fresh game activity.
     */
    private swipebrickking game;

    @Before
    public void start() throws Exception {
        StandInServer.start();
        game = Game.launch();
        // The default answer is ERR_OK, so a test that does not set it gets a successful login.
        WXAPIFactory.userAnswer = BaseResp.ErrCode.ERR_OK;
    }

    /** WeChat answers the request it was sent: its entry page gets the answer, which is returned. */
    private Intent wechatAnswers() {
        Intent answer = Game.nextStarted();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Building WXEntryActivity from the started intent is what delivers the answer to the
        // login code.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        return answer;
    }

    /** One process's WeChat session: WechatHelper keeps its first WechatAuth for good. */
    @Test
    public void cancelThenLoginTokenUserInfoLogoutAndRefresh() throws Exception {
        // The WeChat package is installed first; without it loginIn only shows a toast, as the
        // second test checks.
        Game.install("com.tencent.mm");
        WXAPIFactory.userAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;
        LoginHelper.loginIn(game, 1001);
        wechatAnswers();
        Game.awaitNative("onLoginResult[1001, 1, null]");
        assertEquals(game.getString(com.ixvotec.libloginbase.R.string.auth_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(LoginHelper.isPlatformSupported(1001));

        // Clearing the recorded native calls means later waits only see what this login sends.
        NativeGame.received.clear();
        WXAPIFactory.userAnswer = BaseResp.ErrCode.ERR_OK;
        LoginHelper.loginIn(game, 1001);
        shadowOf(Looper.getMainLooper()).idle();
        // After the main looper runs, a dialog is showing while the login waits for WeChat's
        // answer.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        String code = wechatAnswers().getStringExtra("_wxapi_sendauth_resp_code");
        Game.awaitNative("onLoginResult[1001, 0, null]");

        assertTrue(LoginHelper.isPlatformSupported(1001));
        String token = LoginHelper.getToken(1001);
        assertNotNull(token);
        // A code already exchanged is refused (40163): a failure, and the token is kept.
        new WechatAuth(game, AppKeys.wxAppKey, AppKeys.wxSecret).requestToken(code);
        // The refused exchange reports result code 2, while the stored token stays the same.
        Game.awaitNative("onLoginResult[1001, 2, null]");
        assertEquals(token, LoginHelper.getToken(1001));
        LoginHelper.requestUserInfo(1001);
        String data = Game.awaitNative("onLoginData[1001, ");
        assertTrue(data, data.endsWith(", false]"));
        JSONObject user = new JSONObject(data.substring("onLoginData[1001, ".length(), data.length() - ", false]".length()));
        assertEquals(1001, user.getInt("platform"));
        // The name starts with "player o", and the avatar URL is the qlogo address with the openid
        // from platformContent inserted.
        assertTrue(user.getString("name").startsWith("player o"));
        String openId = user.getJSONObject("platformContent").getString("openid");
        assertEquals("https://wx.qlogo.cn/mmopen/" + openId + "/96", user.getString("AvatarImageUrl"));

        // The refresh token is read before logout so that it can be stored again below with an
        // expired access token.
        String refreshToken = TokenKeeper.getInstance().loadToken(game, AppKeys.wxAppKey).refreshToken;
        LoginHelper.logout(1001);
        assertFalse(LoginHelper.isPlatformSupported(1001));
        assertNull(LoginHelper.getToken(1001));

        // An expired token is refreshed with its refresh token, without asking WeChat again.
        TokenKeeper.getInstance().storeTokenFromJson(game, AppKeys.wxAppKey,
                "{\"access_token\":\"old\",\"expires_in\":0,\"refresh_token\":\"" + refreshToken + "\",\"openid\":\"x\"}");
        NativeGame.received.clear();
        LoginHelper.loginIn(game, 1001);
        Game.awaitNative("onLoginResult[1001, 0, null]");
        assertNull(Game.nextStarted());
        String refreshed = LoginHelper.getToken(1001);
        assertNotEquals("old", refreshed);
        assertNotEquals(token, refreshed);
        assertTrue(LoginHelper.isPlatformSupported(1001));
    }

    @Test
    public void withoutWechatOnlyAToastShows() {
        // WeChat is not installed here, so loginIn only shows the app-not-found toast. Nothing is
        // started and no onLogin callback reaches native.
        LoginHelper.loginIn(game, 1001);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(game.getString(com.ixvotec.libloginbase.R.string.app_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(Game.nextStarted());
        assertFalse(NativeGame.received.toString().contains("onLogin"));
    }
}
