/*
 * Robolectric tests that drive WechatSdk and PayConsumeWTOrder against a pay server reached over
 * HTTP at pay.example, and check the strings the game reports back through Game.awaitNative.
 * wechatAnswersThePayment picks up the intent the payment started and opens WXPayEntryActivity
 * with it. fetch reads the server's JSON answers, and runMainThreadUntil keeps the main looper
 * running while a test waits for a consume callback. Each payment test calls StandInServer.start()
 * and Game.launch() before any SDK call, while productCatalogue only reads WXProductFactory.
 */
package com.ixvotec.sdk.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.ixvotec.bricksnballs.Game;
import com.ixvotec.bricksnballs.wxapi.WXPayEntryActivity;
import com.ixvotec.bricksnballs.wxapi.WXProductFactory;
import com.ixvotec.standin.StandInServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** WeChat pay: orders at the game's pay server, WeChat's answer, repair and consume. */
@RunWith(RobolectricTestRunner.class)
public class WechatPayTest {

    /** Waits until WeChat is asked to pay, then lets its answer reach the pay entry page. */
    private static void wechatAnswersThePayment() throws InterruptedException {
        // The wait is bounded at 15 s; if nothing was started by then, answer is still null and
        // the test fails on the next assertion line.
        long end = System.currentTimeMillis() + 15000;
        Intent answer;
        // nextStarted is polled before the clock is checked, and the loop sleeps 20 ms between
        // polls.
        while ((answer = Game.nextStarted()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the captured intent;
        // idle() then runs whatever those steps posted to the main looper.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pay server's answer to a GET. */
    private static JSONObject fetch(String url) throws Exception {
        // The whole body is decoded as UTF-8 and parsed as one JSON object, so a body that is not
        // JSON fails the test with a JSONException.
        return new JSONObject(new String(new URL(url).openConnection().getInputStream().readAllBytes(), "UTF-8"));
    }

    /** Runs the main thread until the latch opens or the time is up; tells whether it opened. */
    private static boolean runMainThreadUntil(CountDownLatch latch, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!latch.await(20, TimeUnit.MILLISECONDS)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }

    /**
     * Only a successful consume opens the latch; a false result leaves it shut, so the waiting
     * runMainThreadUntil times out and returns false.
     */
    private static PayConsumeWTOrder.ConsumeCallBack countDownOnSuccess(final CountDownLatch consumed) {
        return new PayConsumeWTOrder.ConsumeCallBack() {
            @Override
            public void onConsume(boolean isSuccess) {
                if (isSuccess) {
                    consumed.countDown();
                }
            }
        };
    }

    @Test
    public void unpaidByDefaultAndNotInitialised() throws Exception {
        StandInServer.start();
        Game.launch();
        // Before com.tencent.mm is installed, the three-argument requestPay must report code 207
        // and doLogin must report code 203.
        WechatSdk.getInstance().requestPay("ruby", "ruby", "1");
        Game.awaitNative("onPayResult[207, ");
        WechatSdk.getInstance().doLogin();
        Game.awaitNative("onWechatLogin[203, ");

        Game.install("com.tencent.mm");
        // With WeChat installed and the cashier left as it is, the payment comes back as a cancel:
        // code 204, the cancel message and an empty product list.
        WechatSdk.getInstance().requestPay("player1", "bnb_ruby_100", "100宝石 (砖块消消消)", "600");
        wechatAnswersThePayment();
        assertEquals("onPayResult[204, 用户取消, []]", Game.awaitNative("onPayResult[204"));
        // getFollowRedirects is static and applies to the whole JVM, so an order request that
        // turned it off would change every later connection in the process.
        assertTrue("the order request left redirects off for the whole process", HttpURLConnection.getFollowRedirects());
    }

    /** A consume that fails while another order is retrying gets retries of its own. */
    @Test
    public void eachFailedConsumeRetriesItsOwnOrder() throws Exception {
        StandInServer.start();
        Game.launch();
        // A consume for an order the server never made, with no callback, is given the first 2 s
        // on the main thread to fail and begin its retries.
        PayConsumeWTOrder.getInstance().sendConsumeOrder("player3", "never_made", null, 2);
        runMainThreadUntil(new CountDownLatch(1), 2000);
        // The real order is made straight at the server; its data carries the oid used for the
        // consume and the prepayid used to mark it paid.
        JSONObject order = fetch("https://pay.example/game/pay/wx/make_order?socialId=player3&productId=bnb_aim&gameCode=1").getJSONObject("data");
        CountDownLatch consumed = new CountDownLatch(1);
        PayConsumeWTOrder.getInstance().sendConsumeOrder("player3", order.getString("oid"), countDownOnSuccess(consumed), 2);
        runMainThreadUntil(new CountDownLatch(1), 2000);
        // The order is marked paid only after the consume has run for 2 s. Only a consume of this
        // order that is sent after the notify can therefore succeed, and the callback must report
        // that success within 15 s.
        assertEquals(0, fetch("https://pay.example/game/pay/wx/notify?prepayid=" + order.getString("prepayid")).getInt("code"));
        assertTrue("the paid order was never consumed", runMainThreadUntil(consumed, 15000));
    }

    @Test
    public void paidOrderIsRepairedAtTheNextStartThenConsumed() throws Exception {
        StandInServer.start();
        // ANDROID_ID is set before Game.launch so the launch already sees "player2", the same id
        // passed to requestPay.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "player2");
        Game.launch();
        Game.install("com.tencent.mm");
        // WeChat Pay takes the money and tells the game's pay server, as it does for a paid order.
        WXAPIFactory.Cashier unpaid = WXAPIFactory.cashier;
        WXAPIFactory.cashier = new WXAPIFactory.Cashier() {
            @Override
            public int pay(PayReq req) {
                // The replacement notifies the server for the request's prepayId, which must
                // answer code 0, and then returns ERR_OK to the game.
                try {
                    assertEquals(0, fetch("https://pay.example/game/pay/wx/notify?prepayid=" + req.prepayId).getInt("code"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                return BaseResp.ErrCode.ERR_OK;
            }
        };
        try {
            WechatSdk.getInstance().requestPay("player2", "bnb_aim", "黄金瞄准 (砖块消消消)", "3000");
            wechatAnswersThePayment();
        } finally {
            WXAPIFactory.cashier = unpaid;
        }
        String paid = Game.awaitNative("onPayResult[100, success, [bnb_aim:");
        // For "onPayResult[100, success, [bnb_aim:X7]]" the prefix is cut off and so are the last
        // two characters "]]", leaving "X7".
        String orderId = paid.substring("onPayResult[100, success, [bnb_aim:".length(), paid.length() - 2);

        Game.launch();
        // After a second launch, the first onPayResult must repeat the same order, which shows the
        // paid order was reported again at start.
        assertEquals("onPayResult[100, success, [bnb_aim:" + orderId + "]]", Game.awaitNative("onPayResult["));

        CountDownLatch consumed = new CountDownLatch(1);
        PayConsumeWTOrder.getInstance().sendConsumeOrder("player2", orderId, countDownOnSuccess(consumed), 2);
        assertTrue("the consume report never came back", runMainThreadUntil(consumed, 15000));
    }

    @Test
    public void productCatalogue() throws Exception {
        WXProductFactory factory = WXProductFactory.getInstance();
        // This test starts no server and no game; it only reads the product table, whose price
        // menu must begin with these three entries.
        assertTrue(factory.getPriceInfoMenu().startsWith("18元|6元|30元|"));
        assertNull(factory.getProductInfo("no_such_product"));
        // An unknown product id gives null, while a known one serialises with its price as a
        // string and the currency code "cny".
        JSONObject ruby = new JSONObject(factory.getProductInfo("bnb_ruby_550").toJson());
        assertEquals("3000", ruby.getString("price"));
        assertEquals("cny", ruby.getString("price_currency_code"));
    }
}
