package com.ixvotec.sdk.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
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
        long end = System.currentTimeMillis() + 15000;
        Intent answer;
        while ((answer = Game.nextStarted()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unpaidByDefaultAndNotInitialised() throws Exception {
        StandInServer.start();
        Game.launch();
        WechatSdk.getInstance().requestPay("ruby", "ruby", "1");
        Game.awaitNative("onPayResult[207, ");

        Game.install("com.tencent.mm");
        WechatSdk.getInstance().requestPay("player1", "bnb_ruby_100", "100宝石 (砖块消消消)", "600");
        wechatAnswersThePayment();
        assertEquals("onPayResult[204, 用户取消, []]", Game.awaitNative("onPayResult[204"));
    }

    @Test
    public void paidOrderIsRepairedAtTheNextStartThenConsumed() throws Exception {
        StandInServer.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "player2");
        Game.launch();
        Game.install("com.tencent.mm");
        // WeChat Pay takes the money and tells the game's pay server, as it does for a paid order.
        WXAPIFactory.Cashier unpaid = WXAPIFactory.cashier;
        WXAPIFactory.cashier = new WXAPIFactory.Cashier() {
            @Override
            public int pay(PayReq req) {
                try {
                    HttpURLConnection notice = (HttpURLConnection) new URL(
                            "https://pay.example/game/pay/wx/notify?prepayid=" + req.prepayId).openConnection();
                    assertEquals(0, new JSONObject(new String(notice.getInputStream().readAllBytes(), "UTF-8")).getInt("code"));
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
        String orderId = paid.substring("onPayResult[100, success, [bnb_aim:".length(), paid.length() - 2);

        Game.launch();
        assertEquals("onPayResult[100, success, [bnb_aim:" + orderId + "]]", Game.awaitNative("onPayResult["));

        final CountDownLatch consumed = new CountDownLatch(1);
        PayConsumeWTOrder.getInstance().sendConsumeOrder("player2", orderId, new PayConsumeWTOrder.ConsumeCallBack() {
            @Override
            public void onConsume(boolean isSuccess) {
                if (isSuccess) {
                    consumed.countDown();
                }
            }
        }, 2);
        long end = System.currentTimeMillis() + 15000;
        while (!consumed.await(20, TimeUnit.MILLISECONDS)) {
            if (System.currentTimeMillis() > end) {
                fail("the consume report never came back");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void productCatalogue() throws Exception {
        WXProductFactory factory = WXProductFactory.getInstance();
        assertTrue(factory.getPriceInfoMenu().startsWith("18元|6元|30元|"));
        assertNull(factory.getProductInfo("no_such_product"));
        JSONObject ruby = new JSONObject(factory.getProductInfo("bnb_ruby_550").toJson());
        assertEquals("3000", ruby.getString("price"));
        assertEquals("cny", ruby.getString("price_currency_code"));
    }
}
