/*
 * Robolectric tests that call the library helpers under the game directly: device facts and padded
 * identifiers, network-type tracking with a listener, system properties and the ad test switch,
 * CoreSdk getters, a JSON round trip of a promotion setting, and the advertising id. Each test
 * first sets device state through Robolectric shadows or secure settings, then calls the library
 * and checks the result; tests that wait on callbacks idle the main looper so posted work runs.
 */
package com.ixvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ixvotec.base.util.CPUInfoUtil;
import com.ixvotec.base.util.SystemProperty;
import com.ixvotec.bricksnballs.Game;
import com.ixvotec.internalpush.CMPNativeUtil;
import com.ixvotec.internalpush.data.InfoForShowSetting;
import com.ixvotec.kinfoc.report.DeviceInfo;
import com.ixvotec.kinfoc.report.KInfocCommon;
import com.ixvotec.kinfoc.report.service.NetWorkChangeMgr;
import com.u2.u2core.CoreSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The library classes that the game's reports and promotions rest on, called on values made here. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * The Robolectric application; every test reads and sets device state through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void kinfocCommonDeviceFacts() throws Exception {
        // ANDROID_ID abc123 becomes strImei and the tail of both UUIDs below, left-padded with
        // zeros: 26 zeros make the 32-character UUID, and 10 make the 16-character cloud UUID.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");
        // The subscriber id 46001123 comes back from getIMSI padded with 12 zeros to 20
        // characters.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("46001123");

        assertEquals("10001", KInfocCommon.getChannel(context));
        // getChannel also leaves its value in Chanel.dat under the files directory, which this
        // reads back byte for byte.
        assertEquals("10001", new String(Files.readAllBytes(new File(context.getFilesDir(), "Chanel.dat").toPath())));
        DeviceInfo info = KInfocCommon.getDeviceInfo(context);
        assertEquals("10402001", info.strVersionCode);
        assertEquals("1.4.2.001", info.strVersionName);
        assertEquals("10001", info.strChannel);
        assertEquals("abc123", info.strImei);
        assertEquals(35, info.sdk);
        assertEquals("00000000000000000000000000abc123", KInfocCommon.getUUID(context));
        assertEquals("0000000000abc123", KInfocCommon.getUUIDForCloud3(context));
        assertEquals("00000000000046001123", KInfocCommon.getIMSI(context));
        assertTrue(KInfocCommon.getScreenSize(context).matches("\\d+x\\d+"));
        // isApplicationExist sees only packages known to the shadow package manager, so
        // Game.install turns the same query from false to true.
        assertFalse(KInfocCommon.isApplicationExist(context, "com.tencent.mm"));
        Game.install("com.tencent.mm");
        assertTrue(KInfocCommon.isApplicationExist(context, "com.tencent.mm"));
    }

    /**
     * Builds a connected NetworkInfo; for a mobile type, the subtype is what picks 2G or 3G below.
     */
    private static NetworkInfo network(int type, int subType) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void networkChangesReachListenersOnlyWhenTheTypeChanges() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(NetWorkChangeMgr.NETWORK_TYPE_NONE, NetWorkChangeMgr.getNetworkState(context));
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS));
        assertEquals(NetWorkChangeMgr.NETWORK_TYPE_2G, NetWorkChangeMgr.getNetworkState(context));
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSDPA));
        assertEquals(NetWorkChangeMgr.NETWORK_TYPE_3G, NetWorkChangeMgr.getNetworkState(context));

        final List<Integer> changes = new ArrayList<Integer>();
        // initNetworkReceiver hooks the manager to the connectivity broadcast that the test sends
        // below.
        NetWorkChangeMgr.initNetworkReceiver(context);
        NetWorkChangeMgr.registerNetworkListener(new NetWorkChangeMgr.NetworkListener() {
            @Override
            public void NetworkChangeNotify(int netType) {
                changes.add(netType);
            }
        });
        Intent change = new Intent("android.net.conn.CONNECTIVITY_CHANGE");
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, 0));
        // Each broadcast is followed by idling the main looper, so the receiver has run before the
        // active network changes again.
        context.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        // A second broadcast while the network is still wifi; the expected list shows that it adds
        // nothing.
        context.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
        context.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        // Three broadcasts give two notifications: one for the switch to wifi and one for the
        // switch to LTE.
        assertEquals("[3, 5]", changes.toString());
    }

    @Test
    public void systemPropertiesAndTheAdTestSwitch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");
        // getTestDevice yields this fixed value for ANDROID_ID abc123.
        assertEquals("E9127669AE41DA83E319FFEE3B3DE314", SystemProperty.getTestDevice(activity));
        assertFalse(SystemProperty.isOpenAdTest(activity));
        // Setting this property to the app's own package name is what turns the ad test switch on;
        // SystemProperty.get reads the overridden value.
        ShadowSystemProperties.override("debug.ixvotec.ad.test", context.getPackageName());
        assertEquals(context.getPackageName(), SystemProperty.get(context, "debug.ixvotec.ad.test"));
        assertTrue(SystemProperty.isOpenAdTest(activity));
        assertTrue(CPUInfoUtil.getNumberOfCPUCores() >= 1);
    }

    @Test
    public void coreSdkGettersOnceTheContextIsSet() {
        // init fails with UnsatisfiedLinkError once it reaches native code, yet the getters below
        // already work, so the context and package facts are stored before that point.
        try {
            CoreSdk.init(context);
            fail("the native u2core library is not here");
        } catch (UnsatisfiedLinkError expected) {
        }
        assertEquals(context.getFilesDir().getPath(), CoreSdk.getInternalFilesDir());
        assertEquals("com.ixvotec.bricksnballs", CoreSdk.getPackageName());
        assertEquals("1.4.2.001", CoreSdk.getVersionName());
    }

    @Test
    public void promotionSettingRoundTripsThroughJson() {
        // A distinct value in each argument makes a swapped or dropped field show up in the JSON
        // comparison below.
        InfoForShowSetting made = new InfoForShowSetting(7L, "com.other.game", "Other", "/icons/7.png", "Play",
                "more fun", "Get", 2, 50, 1, "market://details?id=com.other.game", true, "https://other.example", 9L);
        InfoForShowSetting read = new InfoForShowSetting(made.toJson());
        // Comparing the JSON of both objects checks everything toJson writes, not only the four
        // getters read afterwards.
        assertEquals(made.toJson(), read.toJson());
        assertEquals(7L, read.getProId());
        assertEquals("market://details?id=com.other.game", read.getJumpUrl());
        assertTrue(read.isShowRedDot());
        assertEquals(9L, read.getPriority());
    }

    @Test
    public void advertisingIdIsMadeOnceAndKept() throws Exception {
        final List<String> ids = new ArrayList<String>();
        CMPNativeUtil.onGetGAIDListener listener = new CMPNativeUtil.onGetGAIDListener() {
            @Override
            public void onGetGAID(String gaid) {
                ids.add(gaid);
            }
        };
        // The second call must answer with the same id as the first.
        CMPNativeUtil.getDeviceAdId(context, listener);
        CMPNativeUtil.getDeviceAdId(context, listener);
        // Polls for up to 10 seconds, idling the main looper each round so callbacks posted there
        // run, and sleeping 20 ms so other threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (ids.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(ids.get(0));
        assertEquals(ids.get(0), ids.get(1));
    }
}
