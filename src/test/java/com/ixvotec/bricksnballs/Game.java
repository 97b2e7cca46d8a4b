package com.ixvotec.bricksnballs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.ixvotec.engine.NativeGame;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: the app started as the launcher starts it, and what reaches the native game. */
public final class Game {

    /** Starts the launcher activity, then what it starts; returns the running main activity. */
    public static swipebrickking launch() {
        NativeGame.received.clear();
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(context, launcher.activityInfo.name);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(swipebrickking.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(swipebrickking.class, next).setup().get();
    }

    /** Makes an app with this package installed on the device. */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Waits, running the main thread, until the native game has received a call that starts so. */
    public static String awaitNative(String start) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (NativeGame.received) {
                for (String call : NativeGame.received) {
                    if (call.startsWith(start)) {
                        return call;
                    }
                }
            }
            Thread.sleep(20);
        }
        fail("native game never received " + start + "; it received " + NativeGame.received);
        return null;
    }

    /** The activity the app started last, from any of its contexts. */
    public static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
