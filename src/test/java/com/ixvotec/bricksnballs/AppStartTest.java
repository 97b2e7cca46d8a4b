/*
 * Tests the app started the way the launcher starts it, then the main activity's static native
 * callbacks, its message handler and its local notifications. Game.launch runs the splash activity
 * and the activity it starts, so each test begins with a fresh main activity in
 * swipebrickking.activity.
 */
package com.ixvotec.bricksnballs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.ixvotec.engine.NativeGame;
import com.ixvotec.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The app's start as Android's launcher makes it, and the main activity's own jobs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsTheGameWhichReachesNative() {
        swipebrickking game = Game.launch();
        assertSame(game, swipebrickking.activity);
        assertTrue(game.findViewById(android.R.id.content) != null);

        // Launch may already have called into native code, so the list is cleared before the calls
        // checked here.
        NativeGame.received.clear();
        swipebrickking.doneAfterShare(1);
        swipebrickking.doneVideoCallbackGL(2, 7);
        // Both static callbacks reach the native side in call order, with their arguments.
        assertEquals("[doneAfterShare[1], doneVideoCallback[2, 7]]", NativeGame.received.toString());
    }

    @Test
    public void message93ShowsTheToastMessage() {
        swipebrickking game = Game.launch();
        // The handler shows whatever toastMessage holds when message 93 is handled, so it is set
        // first.
        game.toastMessage = "hello";
        game.messageHandler.sendMessage(Message.obtain(game.messageHandler, 93));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationFiresThenCancelsAndDismissIsRecorded() throws Exception {
        swipebrickking game = Game.launch();
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);

        game.setNotify(5, "Come back", "Balls are waiting", System.currentTimeMillis() + 60000, 0);
        // Sends the alarm's PendingIntent directly instead of waiting for its time.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(notifications).getNotification(5);
        assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Balls are waiting", shown.extras.getString(Notification.EXTRA_TEXT));

        // Sending the delete intent acts as the user dismissing the notification; the record it
        // adds goes into the cancellist JSON array in preferences and ends with the notification
        // number 5.
        shown.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // PrefsStore needs init before reading; the game's context opens the same file.
        PrefsStore.init(game);
        String[] records = new Gson().fromJson(PrefsStore.getString("cancellist", ""), String[].class);
        assertTrue(records[records.length - 1].endsWith("&action=3&number=5"));

        // cancelNotification removes both the pending alarm and the shown notification.
        game.cancelNotification(5);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertNull(shadowOf(notifications).getNotification(5));
    }
}
