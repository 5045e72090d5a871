/*
 * Robolectric tests that drive login by SMS code, the start-up checks, the user tab and the
 * screens it opens, against a stub server started once for the class. `settle` keeps running
 * main-looper tasks until a condition holds, so answers from background network calls reach the
 * UI. `next` takes the activity a tap started and builds it, so one screen leads to the next.
 * `userCentre` talks to the stub server directly, both to seed records before a test and to check
 * what a screen changed. The stored "UserInfo" entry is the login state the screens read, and it
 * is cleared after every test.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.sys.Constants;
import com.velbeno.alpha.ningxia.ui.activity.AboutActivity;
import com.velbeno.alpha.ningxia.ui.activity.ActivityMain;
import com.velbeno.alpha.ningxia.ui.activity.AgreementActivity;
import com.velbeno.alpha.ningxia.ui.activity.CollectionActivity;
import com.velbeno.alpha.ningxia.ui.activity.DevelopmentActivity;
import com.velbeno.alpha.ningxia.ui.activity.HistoryActivity;
import com.velbeno.alpha.ningxia.ui.activity.LoginActivity;
import com.velbeno.alpha.ningxia.ui.activity.SettingActivity;
import com.velbeno.alpha.ningxia.ui.activity.UpdateActivity;
import com.velbeno.alpha.ningxia.ui.wasuplayer.VideoPlayerActivity;
import com.velbeno.alpha.ningxia.utils.StoragePreference;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Login by SMS code, the start-up work, the user tab and its screens. */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest {
	/**
	 * Static because JUnit makes a new instance for each test, so numbers stay distinct across the
	 * whole class and no test sees records seeded by another.
	 */
	private static int nextPhone = 1;

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@After
	public void loggedOut() {
		// An empty "UserInfo" means nobody is logged in, and the tests compare against that exact
		// value after logout or a failed login.
		StoragePreference.ShareInstance().put("UserInfo", "");
	}

	/**
	 * Polls the condition, running pending main-looper work and sleeping 20 ms between checks, for
	 * at most 250 rounds (about 5 s of wall time). The condition is checked once more after the
	 * loop, so a late success still passes and a timeout fails with a message.
	 */
	private static void settle(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 250 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("not reached in time", done.call());
	}

	/**
	 * Consumes the next started intent from the shadow queue, asserts its target class, then
	 * builds that activity with the same intent through its full lifecycle. If nothing was
	 * started, the intent is null and this throws instead of failing the assertion.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A fresh number the region check takes as 宁夏 (the data file's default region). */
	private static String newPhone() {
		// "%08d" pads the counter to eight digits, so every number has 11 digits; the first call
		// gives "13900000001" and the second "13900000002".
		return "139" + String.format("%08d", nextPhone++);
	}

	/** Posts one user-centre command as the app sends it; returns the answer. */
	public static String userCentre(String openId, String cmd, String value) throws Exception {
		// The host is read from the "nornezo.server" system property. The call is public static
		// because the player tests use it too.
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("nornezo.server")
				+ "/user_content/http/Server.do").openConnection();
		c.setDoOutput(true);
		// Only the value field is Base64 of its UTF-8 bytes; cmd and openId go in as plain text,
		// unescaped.
		String body = "{\"cmd\":\"" + cmd + "\",\"verification\":{\"openId\":\"" + openId + "\"},\"value\":\""
				+ Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8)) + "\"}";
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			// The "\A" delimiter makes Scanner return the whole response as one token. An empty
			// response leaves no token, and next() then throws NoSuchElementException.
			return in.useDelimiter("\\A").next();
		}
	}

	/** A user whose collections and history hold S1 and S2 (S2 last), stored as the app stores a login. */
	private static String storedUserWithRecords() throws Exception {
		// Sends four commands in order: addCollection S1 and S2, then addHistory S1 and S2. S2 is
		// therefore the newest entry in both lists, and the openId is "U" plus the phone.
		String phone = newPhone();
		for (String cmd : new String[]{"addCollection", "addHistory"}) {
			for (String code : new String[]{"S1", "S2"}) {
				userCentre("U" + phone, cmd, "{\"content_id\":\"" + code + "\",\"parent_content_id\":\"" + code
						+ "\",\"content_name\":\"" + code + "\",\"content_type\":\"2\"}");
			}
		}
		// The stored JSON has the shape a real login writes, which the login test checks by
		// looking for "U" plus the phone in it.
		StoragePreference.ShareInstance().put("UserInfo", "{\"openId\":\"U" + phone + "\",\"phone\":\"" + phone + "\"}");
		return phone;
	}

	private static ActivityMain userTab() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		main.findViewById(R.id.tab_tv_user).performClick();
		// Runs the fragment switch that the tab click posted, so the user tab's views exist when
		// callers look them up.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static int rows(Activity a, int id) {
		RecyclerView list = a.findViewById(id);
		// Counts a hidden list or one with no adapter as zero rows, so a wait on the count only
		// ends once the list is both filled and visible.
		return list.getAdapter() == null || !list.isShown() ? 0 : list.getAdapter().getItemCount();
	}

	private static LoginActivity loginScreenWithCode(String phone) throws Exception {
		ActivityMain main = userTab();
		main.findViewById(R.id.img_user).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		login.findViewById(R.id.tv_code).performClick();
		// Needs both signals: the stub server has recorded a code for this phone, and the app has
		// shown the toast confirming the code was sent.
		settle(() -> StubServer.smsCode(phone) != null && "短信已发送".equals(ShadowToast.getTextOfLatestToast()));
		return login;
	}

	/** The user tab opens the login, the SMS code logs in, the tab shows the user; logging out undoes it. */
	@Test
	public void loginBySmsCodeAndLogout() throws Exception {
		String phone = newPhone();
		LoginActivity login = loginScreenWithCode(phone);
		// This is the main activity built inside loginScreenWithCode, which is still under the
		// login screen.
		ActivityMain main = ActivityMain.mInstance;
		login.findViewById(R.id.tv_agreement).performClick();
		// Consumes the agreement intent, so later next() calls on the login screen do not see it.
		next(login, AgreementActivity.class);
		((EditText) login.findViewById(R.id.et_code)).setText(StubServer.smsCode(phone));
		login.findViewById(R.id.btn_login).performClick();
		settle(login::isFinishing);
		assertTrue(StoragePreference.ShareInstance().get("UserInfo").contains("U" + phone));
		settle(() -> main.findViewById(R.id.layout_login).isShown());
		// Waiting for layout_login first lets the main screen refresh from the stored user before
		// its greeting is read.
		assertEquals("欢迎你," + phone, text(main, R.id.tv_user));

		main.findViewById(R.id.tv_logout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("点击登录", text(main, R.id.tv_user));
		assertFalse(main.findViewById(R.id.layout_login).isShown());
		assertEquals("", StoragePreference.ShareInstance().get("UserInfo"));
	}

	/** A malformed number and a number outside the app's province are refused before any code is sent. */
	@Test
	public void wrongNumberRefused() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText et = login.findViewById(R.id.et_phone);
		// Seven digits are refused at once, without a network call, so the toast can be read
		// without settling.
		et.setText("1390000");
		login.findViewById(R.id.tv_code).performClick();
		assertEquals("手机号码错误", ShadowToast.getTextOfLatestToast());
		et.setText("13909510000");
		login.findViewById(R.id.tv_code).performClick();
		// This number is well formed but refused by the region check, which answers
		// asynchronously; the null check proves no code was sent.
		settle(() -> "请确认输入的是宁夏联通号码".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(StubServer.smsCode("13909510000"));
	}

	/** A wrong code is refused: no user is stored and the login screen stays. */
	@Test
	public void wrongCodeRefused() throws Exception {
		String phone = newPhone();
		LoginActivity login = loginScreenWithCode(phone);
		String code = StubServer.smsCode(phone);
		((EditText) login.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
		login.findViewById(R.id.btn_login).performClick();
		settle(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertEquals("", StoragePreference.ShareInstance().get("UserInfo"));
	}

	/** A stored user is taken up and the last played item offered; with none, the login dialog opens panel 5. */
	@Test
	public void startUpTakesUpUserAndOffersLastPlayed() throws Exception {
		ActivityMain guest = Robolectric.buildActivity(ActivityMain.class).setup().get();
		assertTrue(Constants.needLogin);
		// With no stored user, start-up marks login as needed and shows a dialog whose positive
		// button starts the login screen.
		ShadowDialog.getShownDialogs().get(0).findViewById(R.id.dialog_positive).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		String phone = storedUserWithRecords();
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// A second start, now with a stored user, takes the phone from "UserInfo".
		assertFalse(Constants.needLogin);
		assertEquals(phone, Constants.phone);
		settle(() -> main.findViewById(R.id.layout_history).isShown());
		// S2 was added to history last, so it is the item offered as last played.
		assertEquals("S2", text(main, R.id.tv_history_name));
		main.findViewById(R.id.layout_history).performClick();
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		settle(() -> !StoragePreference.ShareInstance().get("ad_img").isEmpty());
	}

	/** Logged in, the tab lists the user centre's collections and history; a tap opens the player. */
	@Test
	public void userTabListsCollectionsAndHistory() throws Exception {
		storedUserWithRecords();
		ActivityMain main = userTab();
		settle(() -> rows(main, R.id.fav_listview) == 2 && rows(main, R.id.history_listview) == 2);
		RecyclerView fav = main.findViewById(R.id.fav_listview);
		// Measuring and laying out creates the row views that getChildAt reads.
		fav.measure(0, 0);
		fav.layout(0, 0, 1000, 400);
		fav.getChildAt(0).findViewById(R.id.item_img).performClick();
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
	}

	/** Panels 11 and 14 list the records; removing one asks the user centre and lists the rest. */
	@Test
	public void collectionsAndHistoryRemoveItems() throws Exception {
		String phone = storedUserWithRecords();
		ActivityMain main = userTab();
		// Parallel arrays: index 0 is collections, index 1 is history.
		int[] rows = {R.id.layout_fav, R.id.layout_history};
		Class<?>[] screens = {CollectionActivity.class, HistoryActivity.class};
		String[] lists = {"collectionList", "historyList"};
		for (int i = 0; i < 2; i++) {
			main.findViewById(rows[i]).performClick();
			@SuppressWarnings("unchecked")
			Activity screen = next(main, (Class<Activity>) screens[i]);
			RecyclerView list = screen.findViewById(R.id.listview);
			settle(() -> list.getAdapter().getItemCount() == 2);
			list.measure(0, 0);
			list.layout(0, 0, 1000, 1000);
			// The newest record, S2, is listed first.
			assertEquals("S2", ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
			list.getChildAt(0).findViewById(R.id.item_delete).performClick();
			settle(() -> list.getAdapter().getItemCount() == 1);
			// Asks the server directly, proving the removal reached the user centre and did not
			// only change the list.
			String left = userCentre("U" + phone, lists[i], "{\"page_index\":\"1\",\"page_size\":\"10\"}");
			assertFalse(left, left.contains("\"S2\""));
			assertTrue(left, left.contains("\"S1\""));
		}
	}

	/** A switch set in settings is stored and read back after a restart; about shows the version. */
	@Test
	public void settingReadBackAfterRestartAndAbout() throws Exception {
		ActivityMain main = userTab();
		main.findViewById(R.id.layout_set).performClick();
		SettingActivity setting = next(main, SettingActivity.class);
		setting.findViewById(R.id.tv_zidong).performClick();
		setting.findViewById(R.id.tv_booking).performClick();
		assertTrue(setting.findViewById(R.id.tv_zidong).isSelected());
		// Resetting the static fields means the values seen after the restart can only come from
		// storage.
		Constants.isSwitchOn_zidong = false;
		Constants.bookingTime = 0;
		ActivityMain restarted = userTab();
		assertTrue(Constants.isSwitchOn_zidong);
		assertFalse(Constants.isSwitchOn_lixian);
		// 5 minutes is 300000 ms; the switch for the other setting, which was never tapped, stays
		// off.
		assertEquals(5 * 60 * 1000, Constants.bookingTime);

		restarted.findViewById(R.id.layout_about).performClick();
		AboutActivity about = next(restarted, AboutActivity.class);
		assertEquals("版本 " + Constants.versionName, text(about, R.id.tv_version));
	}

	/** The tenth tap in a row on the version text opens the developer settings (panel 22). */
	@Test
	public void tenthTapOnVersionOpensDeveloperSettings() throws Exception {
		ActivityMain main = userTab();
		View ver = main.findViewById(R.id.tv_ver);
		// Six seconds of looper time pass, so any earlier taps no longer count.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// Eleven taps in all: this one, nine more that start nothing, then the one that opens
		// developer settings.
		ver.performClick(); // after a pause the count starts again
		for (int i = 0; i < 9; i++) {
			ver.performClick();
		}
		assertNull(shadowOf(main).getNextStartedActivity());
		ver.performClick();
		next(main, DevelopmentActivity.class);
	}

	/** A newer version offers the update; OK downloads it with progress and hands it to the installer. */
	@Test
	public void updateDownloadsAndInstalls() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting the update finishes the main screen and starts the update screen with
		// which_update set to 1.
		assertTrue(main.isFinishing());
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("which_update", -1));
		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
		settle(update::isFinishing);
		// Keeps only the first "digits%" in the progress text; for example, text ending in "100%"
		// gives "100%".
		assertEquals("100%", text(update, R.id.tv_update).replaceAll(".*?(\\d+%).*", "$1"));
		Intent install = shadowOf(update).getNextStartedActivity();
		// The finished download goes to the installer as a VIEW intent with the APK MIME type.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}
}
