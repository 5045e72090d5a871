/*
 * Covers live TV end to end against the stub server and the stub data file: the live tab's channel
 * rows, the player's live and schedule tabs, switching channel in landscape, booking and unbooking
 * a programme, the booking alarm and its notification, the bookings screen, and re-arming at
 * start. Each test first shifts the default time zone so the local clock reads 10:00, stores a
 * login and empties the booking table, then reads the expected schedule straight from the data
 * file so assertions follow whatever programme is on at that time. Activities are found through
 * the application's started-activity queue and built from their intents, and views are found by
 * walking the view tree for shown text views by id and text prefix.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lidroid.xutils.DbUtils;
import com.media.VideoViewInternal;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.model.LiveProgramDO;
import com.velbeno.alpha.ningxia.sys.Constants;
import com.velbeno.alpha.ningxia.ui.activity.ActivityMain;
import com.velbeno.alpha.ningxia.ui.activity.BookingActivity;
import com.velbeno.alpha.ningxia.ui.wasuplayer.VideoPlayerActivity;
import com.velbeno.alpha.ningxia.utils.DataBaseHelper;
import com.velbeno.alpha.ningxia.utils.StoragePreference;
import com.velbeno.alpha.ningxia.utils.Tools;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Live TV: the live tab, a channel's player with its schedule, switching channel, booking. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp") // a phone's height: the live tab's banner and both channels show
public class LiveTvTest {
	/**
	 * Read when the class loads, before any test shifts the zone, so each test can restore it.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();
	/**
	 * The app's booking database; tests read it to see what a booking saved or removed.
	 */
	private DbUtils db;
	/**
	 * Shadow of the system alarm manager, used to peek at the alarm a booking schedules.
	 */
	private ShadowAlarmManager alarms;

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/**
	 * A signed-in user (the player plays for one only), stored as the app stores a login; no bookings.
	 * Local time 10:00 (Robolectric cannot set the wall clock that new Date() reads, so the zone that app,
	 * stub server and test share is shifted): a programme is on and the next one is today, every run.
	 */
	@Before
	public void signedInWithoutBookings() throws Exception {
		// The offset is chosen so that now plus offset falls at 10:00 within a day; e.g. at 15:00
		// UTC, 10 h minus 15 h is minus 5 h, floorMod gives 19 h, and 15 + 19 = 34 h, which is
		// 10:00.
		long day = 24 * 3600 * 1000L;
		TimeZone.setDefault(new SimpleTimeZone((int) Math.floorMod(10 * 3600 * 1000L - System.currentTimeMillis(), day), "AT10"));
		StoragePreference.ShareInstance().put("UserInfo", "{\"openId\":\"U13900000701\",\"phone\":\"13900000701\"}");
		Context app = RuntimeEnvironment.getApplication();
		db = DataBaseHelper.getInstance(app);
		// Deletes bookings left by earlier tests, since the table lives across tests.
		db.deleteAll(LiveProgramDO.class);
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@After
	public void signedOut() {
		TimeZone.setDefault(ZONE);
		StoragePreference.ShareInstance().put("UserInfo", "");
	}

	/** Lets the app run until done; accepts playing over mobile data when the player asks (继续观看). */
	private static void settle(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 250 && !done.call(); i++) {
			Dialog d = ShadowDialog.getLatestDialog();
			// A shown dialog whose positive button starts with 继续观看 is accepted; otherwise nothing
			// is clicked.
			TextView ok = d == null || !d.isShowing() ? null : text(d.getWindow().getDecorView(), R.id.dialog_positive, "继续观看");
			if (ok != null) ok.performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertTrue("not reached in time", done.call());
	}

	private static List<TextView> texts(View v, int id, List<TextView> out) {
		// Only shown text views are collected, so hidden pages and rows do not match; View.NO_ID
		// as id matches any shown text view.
		if (v.isShown() && v instanceof TextView && (v.getId() == id || id == View.NO_ID)) out.add((TextView) v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), id, out);
		}
		return out;
	}

	private static TextView text(View root, int id, String startsWith) {
		for (TextView t : texts(root, id, new ArrayList<TextView>())) {
			// Returns the first match in depth-first order, or null.
			if (t.getText().toString().startsWith(startsWith)) return t;
		}
		return null;
	}

	private static VideoViewInternal video(View v) {
		if (v instanceof VideoViewInternal) return (VideoViewInternal) v;
		// Depth-first search of the view tree for the player's video view.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			VideoViewInternal found = video(((ViewGroup) v).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	/** The address the player plays. */
	private static String playing(Activity player) {
		VideoViewInternal v = video(player.getWindow().getDecorView());
		// An empty string when no video view or path exists yet, so callers can test its length.
		return v == null || v.getVideoPath() == null ? "" : v.getVideoPath();
	}

	/** The data file's programmes of a channel ("HH:mm", name), and the index of the one on now. */
	private static JsonArray schedule(String channel) throws Exception {
		// The path is relative to the working directory in which the tests run; an unknown channel
		// code fails the test.
		for (JsonElement c : JsonParser.parseReader(new FileReader("stubs/data/catalog.json")).getAsJsonObject().getAsJsonArray("channels")) {
			if (c.getAsJsonObject().get("code").getAsString().equals(channel)) return c.getAsJsonObject().getAsJsonArray("schedule");
		}
		throw new AssertionError(channel);
	}

	/**
	 * Start times compare correctly as strings because they are zero-padded "HH:mm"; with starts
	 * 06:00, 09:30 and 11:00 at 10:00 it returns 1, and if the first start is after now it returns
	 * 0.
	 */
	private static int onNow(JsonArray schedule) {
		// new Date() is formatted in the default zone set before each test, so now reads as 10:00
		// or a little later.
		String now = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
		int i = 0;
		while (i + 1 < schedule.size() && schedule.get(i + 1).getAsJsonArray().get(0).getAsString().compareTo(now) <= 0) i++;
		return i;
	}

	private static String row(JsonArray schedule, int i) {
		// Joins time and name with two spaces, the form the schedule rows show; the live tab's
		// rows use one space, so callers replace it there.
		return schedule.get(i).getAsJsonArray().get(0).getAsString() + "  " + schedule.get(i).getAsJsonArray().get(1).getAsString();
	}

	private static Intent started() {
		// Read from the application's shadow so activities started from any activity or pending
		// intent are seen; looping until null drains the queue.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The live tab's page is on screen (not the home tab's live rows): its banner shows. */
	private static boolean liveTabShown(Activity main) {
		View banner = main.findViewById(R.id.banner);
		return banner != null && banner.isShown();
	}

	/** Starts the app, opens the live tab and taps the channel; returns the player as it opens. */
	private static ActivityController<VideoPlayerActivity> playFromLiveTab(final String name) throws Exception {
		final ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		main.findViewById(R.id.tab_tv_live).performClick();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the live tab's own page with at least two channel rows and the wanted
				// channel's title, so the tap does not land on the home tab's live rows.
				return liveTabShown(main) && texts(main.getWindow().getDecorView(), R.id.tv_time1, new ArrayList<TextView>()).size() >= 2
						&& text(main.getWindow().getDecorView(), R.id.tv_title1, name) != null;
			}
		});
		while (started() != null) ;
		((View) text(main.getWindow().getDecorView(), R.id.tv_title1, name).getParent()).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return playerFor(started());
	}

	private static ActivityController<VideoPlayerActivity> playerFor(Intent intent) throws Exception {
		assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
		final ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				// The player is ready once its video view has a path, which takes the stub's play
				// reply.
				return playing(c.get()).length() > 0;
			}
		});
		return c;
	}

	/** The live tab lists the channels with the programme on now and the next one; a tap plays it. */
	@Test
	public void liveTabListsChannelsAndTapPlays() throws Exception {
		final ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		main.findViewById(R.id.tab_tv_live).performClick();
		final JsonArray ch2 = schedule("CH2");
		settle(new Callable<Boolean>() {
			public Boolean call() {
				// The row is expected to show CH2's programme on now in the one-space form.
				TextView t = text(main.getWindow().getDecorView(), R.id.tv_time1, row(ch2, onNow(ch2)).replace("  ", " "));
				return liveTabShown(main) && t != null;
			}
		});
		// the banner shows the live folder's posters and turns to the other one within its 5 s
		TextView poster = (TextView) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(1)).getChildAt(0);
		String shown = poster.getText().toString();
		assertTrue(shown, shown.matches("宁夏卫视|宁夏公共"));
		// Five seconds of looper time lets the banner turn once, so the caption must change to the
		// other channel name.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(shown, poster.getText().toString().matches("宁夏卫视|宁夏公共") && !poster.getText().toString().equals(shown));
		View page = text(main.getWindow().getDecorView(), R.id.tv_title1, "宁夏公共").getRootView();
		assertTrue(texts(page, R.id.tv_title1, new ArrayList<TextView>()).size() >= 2);
		ActivityController<VideoPlayerActivity> player = playFromLiveTab("宁夏公共");
		// The play address carries the channel code as a query parameter, so this check names CH2
		// exactly.
		assertTrue(playing(player.get()), playing(player.get()).contains("?channel=CH2&"));
	}

	/** The player's live tabs show the programme on now (updateProgram) and the schedule; a channel tap switches. */
	@Test
	public void playerShowsScheduleAndChangesChannel() throws Exception {
		final ActivityController<VideoPlayerActivity> c = playFromLiveTab("宁夏卫视");
		final VideoPlayerActivity player = c.get();
		JsonArray ch1 = schedule("CH1");
		final View pager = player.findViewById(R.id.viewpager);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return text(pager, R.id.tv_desc, "正在播放：") != null;
			}
		});
		assertNotNull(text(player.findViewById(R.id.layout_indicator), View.NO_ID, "正在直播"));
		assertNotNull(text(player.findViewById(R.id.layout_indicator), View.NO_ID, "节目单"));
		assertEquals("正在播放：" + ch1.get(onNow(ch1)).getAsJsonArray().get(1).getAsString(),
				text(pager, R.id.tv_desc, "正在播放：").getText().toString());
		// The schedule row for the programme on now is marked selected.
		assertTrue(text(pager, R.id.text, row(ch1, onNow(ch1))).isSelected());

		// Rotating to landscape through a configuration change shows the control that opens the
		// channel panel.
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange();
		shadowOf(Looper.getMainLooper()).idle();
		player.findViewById(R.id.tvSp).performClick();
		final View panel = player.findViewById(R.id.layout_select_play);
		settle(() -> text(panel, R.id.text, "宁夏公共") != null);
		text(panel, R.id.text, "宁夏公共").performClick();
		// The switch is done when the play address changes to CH2's.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return playing(player).contains("?channel=CH2&");
			}
		});
	}

	/** Index of the first programme of CH1 still to come today. */
	private static int nextProgramme(JsonArray ch1) {
		// One past the programme on now; at the 10:00 clock set before each test a later programme
		// is on today, so this index exists.
		return onNow(ch1) + 1;
	}

	/** A programme not yet begun is booked (row + alarm) and unbooked; the one on now is refused. */
	@Test
	public void bookAndUnbookInScheduleRefusesBegun() throws Exception {
		JsonArray ch1 = schedule("CH1");
		int next = nextProgramme(ch1);
		VideoPlayerActivity player = playFromLiveTab("宁夏卫视").get();
		View pager = player.findViewById(R.id.viewpager);

		// Tapping a row that has not begun books it synchronously apart from posted work, which
		// the idle runs.
		text(pager, R.id.text, row(ch1, next)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<LiveProgramDO> booked = db.findAll(LiveProgramDO.class);
		assertEquals(1, booked.size());
		assertEquals(ch1.get(next).getAsJsonArray().get(1).getAsString(), booked.get(0).name);
		// The booking stores the channel code L1 for CH1's row, as the app maps it.
		assertEquals("L1", booked.get(0).channelCode);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		long begin = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
				.parse(booked.get(0).beginDateString + booked.get(0).beginTimeString).getTime();
		// The alarm is set Constants.bookingTime ahead of the programme's start, parsed from the
		// stored date and time strings.
		assertEquals(begin - Constants.bookingTime, alarm.getTriggerAtMs());
		Intent fire = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("LIVE_TIMER", fire.getAction());
		// The alarm carries the id Tools.createID makes from the booking, so a cancel can find the
		// same pending intent.
		assertEquals(Tools.createID(booked.get(0)), fire.getIntExtra("notificationID", 0));
		assertTrue(text(pager, R.id.text, row(ch1, next)).getText().toString().endsWith("已预约"));

		// A second tap on the booked row removes both the row and its alarm.
		text(pager, R.id.text, row(ch1, next)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(db.findAll(LiveProgramDO.class).isEmpty());
		assertNull(alarms.peekNextScheduledAlarm());

		// The programme on now has already begun, so it is refused with a toast and nothing is
		// saved.
		text(pager, R.id.text, row(ch1, onNow(ch1))).performClick();
		assertTrue(db.findAll(LiveProgramDO.class).isEmpty());
		assertEquals("节目已开始，不能预约", ShadowToast.getTextOfLatestToast());
	}

	/** The booked programme's notification shows when the clock reaches it; its tap opens the channel. */
	@Test
	public void bookingNotifiesAndOpensChannel() throws Exception {
		JsonArray ch1 = schedule("CH1");
		int next = nextProgramme(ch1);
		// With auto scheduling on, alarms due by the shadow clock are fired as the clock advances.
		ShadowAlarmManager.setAutoSchedule(true);
		// ActivityMain is running before the booking so the notification's tap can be delivered to
		// it through newIntent.
		ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
		VideoPlayerActivity player = playFromLiveTab("宁夏卫视").get();
		text(player.findViewById(R.id.viewpager), R.id.text, row(ch1, next)).performClick();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		long trigger = alarms.peekNextScheduledAlarm().getTriggerAtMs();

		// Advances to one second before the trigger, where no notification may exist yet.
		ShadowSystemClock.advanceBy(Duration.ofMillis(trigger - SystemClock.elapsedRealtime() - 1000));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		// The last second reaches the trigger, and exactly one notification appears, titled with
		// the programme name.
		ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(ch1.get(next).getAsJsonArray().get(1).getAsString(), shadowOf(n).getContentTitle().toString());

		while (started() != null) ;
		// Sending the content intent starts ActivityMain, which then starts the player for the
		// booked channel.
		n.contentIntent.send();
		Intent tap = started();
		assertEquals(ActivityMain.class.getName(), tap.getComponent().getClassName());
		main.newIntent(tap);
		shadowOf(Looper.getMainLooper()).idle();
		VideoPlayerActivity opened = playerFor(started()).get();
		assertTrue(playing(opened).contains("?channel=CH1&"));
		settle(() -> text(opened.findViewById(R.id.viewpager), R.id.text, row(ch1, next)) != null);
	}

	/** The user tab's 我的预约 opens panel 18, which lists the bookings; one is cancelled there. */
	@Test
	public void myBookingsListsAndCancels() throws Exception {
		JsonArray ch1 = schedule("CH1");
		int next = nextProgramme(ch1);
		VideoPlayerActivity player = playFromLiveTab("宁夏卫视").get();
		text(player.findViewById(R.id.viewpager), R.id.text, row(ch1, next)).performClick();

		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		main.findViewById(R.id.tab_tv_user).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		while (started() != null) ;
		main.findViewById(R.id.layout_boooing).performClick();
		Intent intent = started();
		assertEquals(BookingActivity.class.getName(), intent.getComponent().getClassName());
		BookingActivity bookings = Robolectric.buildActivity(BookingActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View list = bookings.findViewById(R.id.listview);
		assertTrue(text(list, R.id.tv_name, "宁夏卫视").getText().toString()
				.endsWith(row(ch1, next).replace("  ", "").substring(5)));
		// Cancels the first, and here only, booking; afterwards the table, the alarm and the list
		// are all empty.
		texts(list, R.id.tv_cancel, new ArrayList<TextView>()).get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(db.findAll(LiveProgramDO.class).isEmpty());
		assertNull(alarms.peekNextScheduledAlarm());
		assertTrue(bookings.findViewById(R.id.tv_empty).isShown());
	}

	/** At start ActivityMain re-arms today's bookings that have not begun, with the alarm a booking sets. */
	@Test
	public void startRearmsTodaysBookings() throws Exception {
		// Rounded down to whole seconds and two minutes ahead, so the stamp holds the exact start
		// and it has not begun when ActivityMain starts.
		long at = System.currentTimeMillis() / 1000 * 1000 + 120000;
		String stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(at));
		LiveProgramDO program = new LiveProgramDO();
		program.channelCode = "L1";
		program.channelName = "宁夏卫视";
		program.name = "测试节目";
		// The stamp's first eight characters are the date and the remaining six the time, the form
		// the app stores.
		program.beginDateString = stamp.substring(0, 8);
		program.beginDate = Long.parseLong(program.beginDateString);
		program.beginTimeString = stamp.substring(8);
		db.save(program);

		Robolectric.buildActivity(ActivityMain.class).setup();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertNotNull(alarm);
		// A 999 ms tolerance lets the re-armed trigger differ from the expected one by up to just
		// under a second.
		assertEquals(at - Constants.bookingTime, alarm.getTriggerAtMs(), 999);
		assertEquals(Tools.createID(program), shadowOf(alarm.operation).getSavedIntent().getIntExtra("notificationID", 0));
	}
}
