/*
 * Tests NetworkJNI.share and isInstalledWithPlatform the way native code calls them, for platforms
 * 1001 and 2001. Platform 1001 asks for storage permission first and goes on through
 * WXEntryActivity only once permission is granted; platform 2001 hands the page to
 * LoginShareEntryActivity, which starts the installed app for a result. Each finished share
 * reaches native as doneAfterShare[1].
 */
package com.ixvotec.bricksnballs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;

import com.ixvotec.LoginShareEntryActivity;
import com.ixvotec.bricksnballs.wxapi.WXEntryActivity;
import com.ixvotec.engine.NativeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** NetworkJNI.share and isInstalledWithPlatform, as the native game calls them. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJNIShareTest {

    /**
     * The permission list handed back to onRequestPermissionsResult as the answer to the request.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void wechatShareWaitsForTheStoragePermission() throws Exception {
        swipebrickking game = Game.launch();
        Game.install("com.tencent.mm");
        // Platform 1001 counts as installed once its package is on the device.
        assertTrue(NetworkJNI.isInstalledWithPlatform(1001, 0));
        // An 8x8 PNG in the files directory serves as the thumbnail path passed to share.
        File thumb = new File(game.getFilesDir(), "thumb.png");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        NetworkJNI.share(1001, 0, "https://game.example/p", "", thumb.getPath(), "title", "text");
        // share has not shared yet; it asked for storage permission with request code 1 and waits
        // for the answer.
        assertEquals(1, shadowOf(game).getLastRequestedPermission().requestCode);
        game.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // A denial ends in this toast.
        assertEquals("无存储权限，无法进行微信分享", ShadowToast.getTextOfLatestToast());

        NetworkJNI.share(1001, 0, "https://game.example/p", "", thumb.getPath(), "title", "text");
        game.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        // After the second share call, the grant lets it go on and start WXEntryActivity; building
        // that activity from the started intent drives the callback to native.
        Robolectric.buildActivity(WXEntryActivity.class, Game.nextStarted()).setup();
        Game.awaitNative("doneAfterShare[1]");
    }

    @Test
    public void facebookSharesCarryThePageInItsPlaces() {
        swipebrickking game = Game.launch();
        // Scene 0 needs one package and scene 1 the other; with neither installed, the check is
        // false.
        assertFalse(NetworkJNI.isInstalledWithPlatform(2001, 0));
        Game.install("com.facebook.katana");
        Game.install("com.facebook.orca");
        assertTrue(NetworkJNI.isInstalledWithPlatform(2001, 0));
        assertTrue(NetworkJNI.isInstalledWithPlatform(2001, 1));

        // Scene 0 goes to the first package and scene 1 to the second; the page, title, text and
        // image travel as intent extras.
        for (int scene = 0; scene < 2; scene++) {
            NetworkJNI.share(2001, scene, "https://game.example/p", "https://game.example/i.png", "", "title", "text");
            Intent entry = Game.nextStarted();
            assertEquals(LoginShareEntryActivity.class.getName(), entry.getComponent().getClassName());
            Activity host = Robolectric.buildActivity(LoginShareEntryActivity.class, entry).setup().get();
            ShadowActivity.IntentForResult share = shadowOf(host).getNextStartedActivityForResult();
            assertEquals(scene == 1 ? "com.facebook.orca" : "com.facebook.katana", share.intent.getPackage());
            assertEquals("https://game.example/p", share.intent.getStringExtra("url"));
            assertEquals("title", share.intent.getStringExtra("title"));
            assertEquals("text", share.intent.getStringExtra("description"));
            assertEquals("https://game.example/i.png", share.intent.getStringExtra("image"));
            // RESULT_OK from the target app is what makes the entry activity report
            // doneAfterShare[1].
            shadowOf(host).receiveResult(share.intent, Activity.RESULT_OK, new Intent());
        }
        assertEquals(2, NativeGame.received.stream().filter("doneAfterShare[1]"::equals).count());
    }
}
