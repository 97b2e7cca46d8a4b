/*
 * Robolectric tests that call ShareUtils' WeChat, Messenger and Facebook timeline shares with a
 * callback that appends each result code to results. They then play the receiving side by building
 * an activity from the intent Game.nextStarted returns. For WeChat, the answer is chosen
 * beforehand through the static WXAPIFactory.userAnswer. For Facebook, the result-expecting start
 * made by the LoginShareEntryActivity host is answered with shadowOf(host).receiveResult.
 */
package com.ixvotec.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.share.widget.ShareDialog;
import com.ixvotec.LoginShareEntryActivity;
import com.ixvotec.bricksnballs.Game;
import com.ixvotec.bricksnballs.swipebrickking;
import com.ixvotec.bricksnballs.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Sharing a web page to WeChat, the Facebook timeline and Messenger through ShareUtils. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * JUnit makes a new instance of the class for each test, so results starts empty in every
     * test.
     */
    private final List<Integer> results = new ArrayList<Integer>();
    private final ShareCallback callback = new ShareCallback() {
        @Override
        public void onShareResult(int result) {
            results.add(result);
        }
    };

    @Test
    public void wechatAnswersReachTheCallback() throws Exception {
        swipebrickking game = Game.launch();
        Game.install("com.tencent.mm");
        // A 20×20 PNG is written into the app's files dir, because the WeChat share is given a
        // thumbnail path.
        File thumb = new File(game.getFilesDir(), "thumb.png");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int[] answers = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_SENT_FAILED};
        // Each pass sets the answer, shares, and builds WXEntryActivity from the started intent
        // before the next answer is set, so results gets exactly one entry per answer, in order.
        for (int answer : answers) {
            WXAPIFactory.userAnswer = answer;
            ShareUtils.shareWebPageUrlToWechat(game, 1, "title", "text", "https://game.example/p", thumb.getPath(), 1, callback);
            Robolectric.buildActivity(WXEntryActivity.class, Game.nextStarted()).setup();
        }
        // ERR_OK, ERR_USER_CANCEL and ERR_SENT_FAILED reach the callback as 1, 2 and 0.
        assertEquals("[1, 2, 0]", results.toString());
    }

    @Test
    public void messengerShareCancelIsReported() {
        swipebrickking game = Game.launch();
        Game.install("com.facebook.orca");
        ShareUtils.shareWebPageUrlToFacebookMessenger(game, 1, "https://game.example/p", "title", "text", "https://game.example/i.png", callback);
        // Only com.facebook.orca is installed, so the share goes through the entry activity, which
        // must start the Messenger share with SHARE_REQUEST_CODE.
        Activity host = Robolectric.buildActivity(LoginShareEntryActivity.class, Game.nextStarted()).setup().get();
        ShadowActivity.IntentForResult share = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ShareDialog.SHARE_REQUEST_CODE, share.requestCode);
        // receiveResult calls the host's onActivityResult; a RESULT_CANCELED share must report 2,
        // the same code as a WeChat cancel.
        shadowOf(host).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
        assertEquals("[2]", results.toString());
    }

    @Test
    public void withoutFacebookTheSystemShareSheetOpensAndItsEndClosesTheEntryPage() {
        swipebrickking game = Game.launch();
        // No Facebook app is installed here, so the timeline share must fall back to the system
        // chooser instead of ShareDialog.
        ShareUtils.shareWebPageUrlToFacebookTimeLine(game, 1, "https://game.example/p", "title", "text", "https://game.example/i.png", callback);
        Activity host = Robolectric.buildActivity(LoginShareEntryActivity.class, Game.nextStarted()).setup().get();
        ShadowActivity.IntentForResult sheet = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, sheet.intent.getAction());
        // A negative request code would deliver no result to onActivityResult, and then the entry
        // page could not close when the sheet ends.
        assertTrue("the sheet is started for a result", sheet.requestCode >= 0);
        Intent send = sheet.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text sent is the share text and the page URL joined by one space.
        assertEquals("text https://game.example/p", send.getStringExtra(Intent.EXTRA_TEXT));
        // When the sheet ends with RESULT_OK, the host must finish and must not call the callback,
        // which leaves results empty.
        shadowOf(host).receiveResult(sheet.intent, Activity.RESULT_OK, null);
        assertTrue(host.isFinishing());
        assertEquals("[]", results.toString());
    }
}
