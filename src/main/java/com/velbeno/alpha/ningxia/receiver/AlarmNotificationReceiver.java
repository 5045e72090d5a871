/*
 * Turns a live-booking alarm broadcast into a system notification. onReceive ignores every action
 * except LIVE_TIMER and rebuilds the program and its schedule from JSON extras. It then posts a
 * notification whose tap opens ActivityMain with the program attached. The extra notificationID
 * ties the notification and its PendingIntent together.
 */
package com.velbeno.alpha.ningxia.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.userCenter.UCJsonObj;
import com.nornezo.sdk.utils.ParseUtil;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.ui.activity.ActivityMain;

/**
 * 直播预约提醒：闹钟到时显示通知，点击通知打开该节目的频道
 */
public class AlarmNotificationReceiver extends BroadcastReceiver {

	private static final String CHANNEL_ID = "live_booking";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other broadcast that reaches this receiver ends here without posting anything.
		if (!"LIVE_TIMER".equals(intent.getAction())) {
			return;
		}
		Content content = ParseUtil.JsonToBean(intent.getStringExtra("content"), Content.class);
		UCJsonObj schedule = ParseUtil.JsonToBean(intent.getStringExtra("schedule"), UCJsonObj.class);
		// A missing extra falls back to 0, so every booking sent without an id shares one
		// notification slot and one PendingIntent.
		int id = intent.getIntExtra("notificationID", 0);

		Intent open = new Intent(context, ActivityMain.class);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		open.putExtra("content", content);
		// The id doubles as the request code, so each booking gets its own PendingIntent; when an
		// id repeats, FLAG_UPDATE_CURRENT swaps in the latest content extra.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from Android O on; creating a channel that already exists does not
		// reset the user's settings for it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.booking_channel), NotificationManager.IMPORTANCE_DEFAULT));
		}
		// Posting with an id that is already shown replaces that notification, and auto-cancel
		// removes it once it is tapped.
		manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.ico_notify)
				.setContentTitle(schedule.content_name)
				.setContentText(context.getString(R.string.booking_message, content.name))
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.build());
	}
}
