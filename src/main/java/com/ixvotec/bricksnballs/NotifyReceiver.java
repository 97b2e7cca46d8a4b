/*
 * Turns a broadcast carrying a title, text and numeric id into a system notification. Tapping it
 * opens the game activity, and dismissing it broadcasts to NotifyCancelReceiver. Both pending
 * intents carry the same action marker and desId extra, so either side can tell which message it
 * was. The id extra is both the pending-intent request code and the notification id, so a second
 * broadcast with the same id replaces the earlier notification and its intents.
 */
package com.ixvotec.bricksnballs;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

public class NotifyReceiver extends BroadcastReceiver {
	
	public static final String NOTIFICATION_TABLE = "bnb_games_notification";
	public static final String BUNDLE_KEY_NOTIFY_ACTION = "notify_action";
	public static final int NOTIFY_ACTION = 100;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String title = intent.getStringExtra("title");
			String des = intent.getStringExtra("des");
			// A missing desId becomes -1 and a missing id becomes 0, so broadcasts without an id
			// all share notification slot 0.
			int descId = intent.getIntExtra("desId", -1);
			int id = intent.getIntExtra("id", 0);
			int icon = R.mipmap.ic_launcher;
			NotificationManager mNotificationManager =
					(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			final Intent openIntent = new Intent(context, swipebrickking.class);
			openIntent.putExtra(BUNDLE_KEY_NOTIFY_ACTION, NOTIFY_ACTION);
			openIntent.putExtra("desId", descId);
			// FLAG_CANCEL_CURRENT drops an earlier pending intent with the same request code, so
			// the extras always come from this broadcast rather than a stale one.
			PendingIntent contentIntent = PendingIntent.getActivity(context,id,openIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);

			Intent delIntent = new Intent(context, NotifyCancelReceiver.class);
			delIntent.setAction("com.ixvotec.bricksnballs_notificancel");
			delIntent.putExtra(BUNDLE_KEY_NOTIFY_ACTION, NOTIFY_ACTION);
			delIntent.putExtra("desId", descId);
			PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, id, delIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
					.setContentTitle(TextUtils.isEmpty(title) ? "" : title)
					.setContentText(TextUtils.isEmpty(des) ? "" : des);

			if (Build.VERSION.SDK_INT >= 24) {
				builder.setSmallIcon(R.drawable.ic_notify);
			} else {
				builder.setSmallIcon(icon);
			}

			// On API 26 and later a notification is not shown without a registered channel, so the
			// channel is created before notify on every receipt.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				final String channelID = "101";
				NotificationChannel notificationChannel =
						new NotificationChannel(channelID, "bnb",
								NotificationManager.IMPORTANCE_HIGH);
				mNotificationManager.createNotificationChannel(notificationChannel);
				builder.setChannelId(channelID);
			}

			Notification notification = builder.build();
			// Auto-cancel removes the notification once the user taps it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.contentIntent = contentIntent;
			notification.deleteIntent = deletePendingIntent;
			mNotificationManager.notify(id, notification);
		}
	}

}
