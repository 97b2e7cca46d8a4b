package com.ixvotec.share;

import static org.junit.Assert.assertEquals;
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
        File thumb = new File(game.getFilesDir(), "thumb.png");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int[] answers = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_SENT_FAILED};
        for (int answer : answers) {
            WXAPIFactory.userAnswer = answer;
            ShareUtils.shareWebPageUrlToWechat(game, 1, "title", "text", "https://game.example/p", thumb.getPath(), 1, callback);
            Robolectric.buildActivity(WXEntryActivity.class, Game.nextStarted()).setup();
        }
        assertEquals("[1, 2, 0]", results.toString());
    }

    /** The share dialog gets the page's parts in their places; returns the host page. */
    private ShadowActivity.IntentForResult shareToFacebook(boolean messenger) {
        swipebrickking game = Game.launch();
        Game.install(messenger ? "com.facebook.orca" : "com.facebook.katana");
        if (messenger) {
            ShareUtils.shareWebPageUrlToFacebookMessenger(game, 1, "https://game.example/p", "title", "text", "https://game.example/i.png", callback);
        } else {
            ShareUtils.shareWebPageUrlToFacebookTimeLine(game, 1, "https://game.example/p", "title", "text", "https://game.example/i.png", callback);
        }
        Intent entry = Game.nextStarted();
        assertEquals(LoginShareEntryActivity.class.getName(), entry.getComponent().getClassName());
        Activity host = Robolectric.buildActivity(LoginShareEntryActivity.class, entry).setup().get();
        ShadowActivity.IntentForResult share = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(messenger ? "com.facebook.orca" : "com.facebook.katana", share.intent.getPackage());
        assertEquals("https://game.example/p", share.intent.getStringExtra("url"));
        assertEquals("title", share.intent.getStringExtra("title"));
        assertEquals("text", share.intent.getStringExtra("description"));
        assertEquals("https://game.example/i.png", share.intent.getStringExtra("image"));
        shadowOf(host).receiveResult(share.intent, messenger ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                new Intent().putExtra("post_id", "p1"));
        return share;
    }

    @Test
    public void facebookTimelineShareIsReported() {
        assertEquals(ShareDialog.SHARE_REQUEST_CODE, shareToFacebook(false).requestCode);
        assertEquals("[1]", results.toString());
    }

    @Test
    public void messengerShareCancelIsReported() {
        shareToFacebook(true);
        assertEquals("[2]", results.toString());
    }
}
