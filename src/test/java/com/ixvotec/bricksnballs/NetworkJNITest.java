/*
 * Tests NetworkJNI's static entry points as native code calls them, each after Game.launch so the
 * main activity exists: toasts and device facts, GDPR country and consent flags, outside intents,
 * the write permission, subscription times, notifications, cloud data and exit. Results are read
 * from Robolectric shadows, preferences and the calls recorded by NativeGame; work posted to the
 * main thread runs only on idle.
 */
package com.ixvotec.bricksnballs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ixvotec.engine.NativeGame;
import com.ixvotec.kinfoc.report.KInfocReportManager;
import com.ixvotec.standin.Billing;
import com.ixvotec.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** NetworkJNI called as the native game calls it, with the main activity running. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJNITest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messagesAndDeviceFacts() {
        swipebrickking game = Game.launch();
        // The toast is checked only after idle, since the message handling runs on the main
        // looper.
        NetworkJNI.doMsgToast("level up");
        NetworkJNI.doJniMessage(12, 1, 2);
        idle();
        assertEquals("level up", ShadowToast.getTextOfLatestToast());
        assertEquals(game.getFilesDir().getPath(), NetworkJNI.getFilesDir());
        // getSDPath is the external files directory when existSDCard reports a card, otherwise the
        // empty string.
        assertEquals(NetworkJNI.existSDCard() ? game.getExternalFilesDir("").toString() : "", NetworkJNI.getSDPath());
        assertEquals("com.ixvotec.bricksnballs", NetworkJNI.getPackageName());
        assertEquals(android.provider.Settings.Secure.getString(game.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID), NetworkJNI.getAndroidID());
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("cn");
        assertEquals("cn", NetworkJNI.getCountry());
        // A surrogate-pair emoji counts; a basic-plane CJK character does not.
        assertTrue(NetworkJNI.isEmoji("ok \uD83D\uDE00"));
        assertFalse(NetworkJNI.isEmoji("ok \u4F60"));
        NetworkJNI.setGameScene(3);
        assertEquals(3, swipebrickking.gameScene);
    }

    @Test
    public void gdprCountryConsentAndDialog() {
        swipebrickking game = Game.launch();
        TelephonyManager telephony = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkCountryIso("us");
        // The check takes the network country ISO; the uppercase DE is accepted as enforced.
        assertFalse(NetworkJNI.checkIsGDPREnforcedCountry());
        shadowOf(telephony).setNetworkCountryIso("DE");
        assertTrue(NetworkJNI.checkIsGDPREnforcedCountry());

        NetworkJNI.setGDPRAgreedAdStayInformed(true);
        assertTrue(NetworkJNI.checkIfGDPRAgreedAdStayInformed());
        // The two consent flags are stored apart: setting ad stay-informed leaves policy updates
        // false.
        assertFalse(NetworkJNI.checkIfGDPRAgreedPolicyUpdates());

        NetworkJNI.showGDPRDialog();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button clears the ad flag set above; the positive button below sets both
        // flags.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(NetworkJNI.checkIfGDPRAgreedAdStayInformed());
        NetworkJNI.showGDPRDialog();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(NetworkJNI.checkIfGDPRAgreedAdStayInformed());
        assertTrue(NetworkJNI.checkIfGDPRAgreedPolicyUpdates());
    }

    @Test
    public void browserMailAndWritePermission() {
        swipebrickking game = Game.launch();
        NetworkJNI.doBrowser();
        assertEquals("market://details?id=com.ixvotec.bricksnballs", Game.nextStarted().getDataString());
        NetworkJNI.openBrowser("https://game.example/news");
        Intent view = Game.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://game.example/news", view.getDataString());
        NetworkJNI.doEmail("help@game.example", "my level is stuck");
        Intent mail = Game.nextStarted();
        assertEquals("mailto:help@game.example", mail.getDataString());
        // The body goes in EXTRA_TEXT and the address in a mailto URI.
        assertEquals("my level is stuck", mail.getStringExtra(Intent.EXTRA_TEXT));

        assertFalse(NetworkJNI.getWrite());
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(NetworkJNI.getWrite());
    }

    @Test
    public void subscriptionTimesComeFromTheStore() throws Exception {
        Game.launch();
        NetworkJNI.getTimeOfSubs(0);
        // Selector 0 answers with 500 and selector 1 with 400; with no purchases, each of the
        // three product ids maps to 0.
        assertEquals("doneSubsTime[500, {\"dingyue1\":0,\"dingyue2\":0,\"dingyue3\":0}]", Game.awaitNative("doneSubsTime[500"));
        NetworkJNI.getTimeOfSubs(1);
        assertTrue(Game.awaitNative("doneSubsTime[400").endsWith("{\"dingyue1\":0,\"dingyue2\":0,\"dingyue3\":0}]"));

        // Billing.store is static, so the original is kept here and put back in finally for later
        // tests.
        Billing.Store unpaid = Billing.store;
        Billing.store = new Billing.Store() {
            @Override
            public List<String> purchases(String packageName, String type) {
                // Only the subs type returns a purchase, so its expiryTimeMillis must show up
                // under its productId.
                return "subs".equals(type)
                        ? Collections.singletonList("{\"productId\":\"dingyue2\",\"expiryTimeMillis\":1800000000000}")
                        : Collections.<String>emptyList();
            }
        };
        try {
            // Cleared so that the wait below cannot match the 500 reply from before the store was
            // swapped.
            NativeGame.received.clear();
            NetworkJNI.getTimeOfSubs(0);
            assertTrue(Game.awaitNative("doneSubsTime[500").contains("\"dingyue2\":1800000000000"));
        } finally {
            Billing.store = unpaid;
        }
    }

    @Test
    public void notifyAndCancelThroughTheActivity() {
        swipebrickking game = Game.launch();
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        NetworkJNI.setNotify(9, "Daily chest", "Open it", System.currentTimeMillis() + 1000, 1);
        idle();
        // The last argument, 1, makes the alarm repeat daily.
        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms).getNextScheduledAlarm().interval);
        NetworkJNI.cancelNotification(9);
        idle();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void cloudData() {
        Game.launch();
        assertEquals("1", NetworkJNI.getCloudData(1, "local_version"));
        assertNull(NetworkJNI.getCloudData(1, "no_such_key"));
    }

    @Test
    public void exitReportsThenFinishes() {
        swipebrickking game = Game.launch();
        // A UMTS phone network is 3G.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, true, NetworkInfo.State.CONNECTED));
        SecurityManager before = System.getSecurityManager();
        // Turns System.exit into a SecurityException so the test JVM keeps running;
        // checkPermission is emptied so everything else, including putting the old manager back,
        // is allowed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            NetworkJNI.exitGame();
        } catch (SecurityException expected) {
            // exitGame calls System.exit(0) after finishing the activity and storing the exit
            // report, both of which the lines after the finally check.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(game.isFinishing());
        PrefsStore.init(game);
        String report = PrefsStore.getString(KInfocReportManager.KEY_EXIT_REPORT, "");
        // network=2 is the code the report gives the 3G network set above.
        assertTrue(report, report.contains("&network=2&action=exit&uuid=") && report.endsWith("&sdkver=3.0.5"));
    }
}
