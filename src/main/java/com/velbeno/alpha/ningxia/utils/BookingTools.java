/*
 * Turns a channel's schedule item into a LiveProgramDO booking and pairs each booking with an
 * AlarmManager alarm that fires AlarmNotificationReceiver before the programme starts. A booking
 * is identified by channel code plus begin date and time, both in find and in the request code
 * that Tools.createID derives, so book and cancel reach the same alarm from the record alone.
 */
package com.velbeno.alpha.ningxia.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.ScheduleItem;
import com.nornezo.sdk.utils.ParseUtil;
import com.velbeno.alpha.ningxia.model.LiveProgramDO;
import com.velbeno.alpha.ningxia.receiver.AlarmNotificationReceiver;
import com.velbeno.alpha.ningxia.sys.Constants;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 直播预约: 数据库中的 LiveProgramDO 记录与提醒闹钟(与 ActivityMain.resumeBooking 重置的闹钟相同)
 */
public class BookingTools {

	/** 频道的一个节目 -> 预约记录 */
	public static LiveProgramDO toProgram(Content channel, ScheduleItem item) {
		LiveProgramDO program = new LiveProgramDO();
		program.channelCode = channel.code;
		program.channelName = channel.name;
		program.channelTags = channel.tags;
		program.name = item.name;
		// begin_time and end_time must hold at least 14 characters in yyyyMMddHHmmss form; for
		// example, 20240101080000 splits into 20240101 and 080000, and shorter strings make
		// substring throw.
		program.beginDateString = item.begin_time.substring(0, 8);
		program.beginTimeString = item.begin_time.substring(8, 14);
		program.beginDate = Long.parseLong(program.beginDateString);
		program.endDateString = item.end_time.substring(0, 8);
		program.endTimeString = item.end_time.substring(8, 14);
		return program;
	}

	/** 已预约的同一节目(同频道同开始时间), 没有为 null */
	public static LiveProgramDO find(Context context, LiveProgramDO program) throws DbException {
		return DataBaseHelper.getInstance(context).findFirst(Selector.from(LiveProgramDO.class)
				.where("channelCode", "=", program.channelCode)
				.and("beginDateString", "=", program.beginDateString)
				.and("beginTimeString", "=", program.beginTimeString));
	}

	/** 保存预约并设置提醒闹钟 */
	public static void book(Context context, LiveProgramDO program) throws DbException {
		// The record is saved before the alarm is set, so a parse failure below leaves a booking
		// without an alarm.
		DataBaseHelper.getInstance(context).save(program);
		try {
			long begin = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
					.parse(program.beginDateString + program.beginTimeString).getTime();
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP takes wall-clock milliseconds and wakes the device, so the alarm goes off
			// at the parsed start minus Constants.bookingTime.
			am.set(AlarmManager.RTC_WAKEUP, begin - Constants.bookingTime, alarm(context, program));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 删除预约并取消提醒闹钟 */
	public static void cancel(Context context, LiveProgramDO program) throws DbException {
		DataBaseHelper.getInstance(context).delete(program);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(alarm(context, program));
	}

	private static PendingIntent alarm(Context context, LiveProgramDO program) {
		Intent intent = new Intent(context, AlarmNotificationReceiver.class);
		intent.setAction("LIVE_TIMER");
		Bundle bundle = new Bundle();
		bundle.putSerializable("content", ParseUtil.BeanToJson(Tools.changeToContent(program)));
		bundle.putSerializable("schedule", ParseUtil.BeanToJson(Tools.changeToSchedule(program)));
		int id = Tools.createID(program);
		bundle.putInt("notificationID", id);
		intent.putExtras(bundle);
		// Alarms are matched by request code and by an intent that is equal apart from its extras,
		// so cancel finds the alarm set in book; FLAG_UPDATE_CURRENT refreshes the extras of an
		// existing match.
		return PendingIntent.getBroadcast(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
