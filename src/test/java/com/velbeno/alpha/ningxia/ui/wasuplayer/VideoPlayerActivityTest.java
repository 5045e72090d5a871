package com.velbeno.alpha.ningxia.ui.wasuplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.media.VideoViewInternal;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.userCenter.UCJsonObjListResponse;
import com.nornezo.sdk.utils.ParseUtil;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.eventbus.LoginSuccessEvent;
import com.velbeno.alpha.ningxia.sys.Constants;
import com.velbeno.alpha.ningxia.ui.activity.LoginActivity;
import com.velbeno.alpha.ningxia.ui.fragemnt.PlayDetailMoveFragment;
import com.velbeno.alpha.ningxia.ui.fragemnt.PlayDetailSeriesFragtment;
import com.velbeno.alpha.ningxia.ui.fragemnt.UserTabTest;
import com.velbeno.alpha.ningxia.utils.StoragePreference;
import com.velbeno.alpha.ningxia.utils.Tools;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import de.greenrobot.event.EventBus;
import stubserver.StubServer;

/** The player (panel 4) on the stub server's series S1 and film F1. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

	private VideoPlayerActivity activity;

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/** The user as ActivityMain reads it from the stored "UserInfo"; null for nobody. */
	/** Each test leaves nobody logged in, as the other screens' tests expect. */
	@After
	public void loggedOut() {
		user(null);
	}

	private static void user(String phone) {
		StoragePreference.ShareInstance().put("UserInfo", phone == null ? "" : "{\"openId\":\"" + phone + "\",\"phone\":\"" + phone + "\"}");
		Constants.needLogin = phone == null;
		Constants.phone = phone == null ? "" : phone;
		Constants.openId = Constants.phone;
		Constants.subInfos.clear();
	}

	/** Opens a content as a list tap does and accepts the mobile-data prompt; returns the player view. */
	private VideoViewInternal open(String code, String type, String parentCode) throws Exception {
		Content c = new Content();
		c.code = code;
		c.type = type;
		Intent i = new Intent().putExtra("content", c).putExtra("parent_code", parentCode).putExtra("position", "1");
		activity = Robolectric.buildActivity(VideoPlayerActivity.class, i).setup().get();
		VideoViewInternal video = (VideoViewInternal) ((ViewGroup) activity.findViewById(R.id.layout_player_container)).getChildAt(0);
		for (int n = 0; n < 250 && !video.isPlaying() && !text(R.id.dialog_message).matches("您.*"); n++) {
			settle();
			acceptMobileData();
		}
		return video;
	}

	/** Taps "继续观看" on the mobile-data prompt when it shows. */
	private static void acceptMobileData() throws InterruptedException {
		for (Dialog d : new java.util.ArrayList<Dialog>(ShadowDialog.getShownDialogs())) {
			TextView m = d.findViewById(R.id.dialog_message);
			if (d.isShowing() && m != null && m.getText().toString().startsWith("当前为非WiFi")) {
				d.findViewById(R.id.dialog_positive).performClick();
				settle();
			}
		}
	}

	/** Lets the network answer and 50 ms of the app's clock pass. */
	private static void settle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Thread.sleep(20);
	}

	private static void advance(Duration d) {
		shadowOf(Looper.getMainLooper()).idleFor(d);
	}

	private static String text(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView v = d == null || !d.isShowing() ? null : (TextView) d.findViewById(id);
		return v == null ? "" : v.getText().toString();
	}

	private static void tapDialog(int id) throws InterruptedException {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		settle();
	}

	private void tap(int id) throws InterruptedException {
		activity.findViewById(id).performClick();
		settle();
	}

	private void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int n = 0; n < 250 && !done.call(); n++) {
			settle();
		}
	}

	private static Class<?> startedPanel(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null || next.getComponent() == null ? null : classOf(next);
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** A series and a film fill their detail tab and play the merged URL of the first item. */
	@Test
	public void detailFillsAndPlays() throws Exception {
		user("13900000001");
		VideoViewInternal video = open("S1", "电视剧", "1002413");
		assertTrue(video.isPlaying());
		assertTrue(video.getVideoPath(), video.getVideoPath().contains("c=S1_1"));
		assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PlayDetailSeriesFragtment));
		assertEquals("贺兰山下", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());

		video = open("F1", "电影", "1002418");
		assertTrue(video.isPlaying());
		assertTrue(video.getVideoPath(), video.getVideoPath().contains("c=F1"));
		assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PlayDetailMoveFragment));
	}

	/** Pause and play, next episode, full screen and back, completion plays the next episode, the down key stops. */
	@Test
	public void controls() throws Exception {
		user("13900000002");
		VideoViewInternal video = open("S1", "电视剧", "1002413");
		tap(R.id.img_play_button);
		assertFalse(video.isPlaying());
		tap(R.id.img_play_button);
		assertTrue(video.isPlaying());
		tap(R.id.img_play_next);
		waitFor(() -> video.getVideoPath().contains("c=S1_2") && video.isPlaying());
		assertTrue(video.getVideoPath(), video.getVideoPath().contains("c=S1_2"));
		tap(R.id.btnFullP);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		tap(R.id.btnBackL);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		advance(Duration.ofMillis(video.getDuration()));
		waitFor(() -> video.getVideoPath().contains("c=S1_3") && video.isPlaying());
		assertTrue(video.getVideoPath(), video.getVideoPath().contains("c=S1_3"));
		// the down key stops the video, not only the controls
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
		assertFalse(video.isPlaying());
	}

	/** "选集" shows the episodes, and a tap plays that episode. */
	@Test
	public void episodes() throws Exception {
		user("13900000003");
		VideoViewInternal video = open("S2", "电视剧", "1002413");
		tap(R.id.tvSp);
		ViewGroup list = (ViewGroup) activity.findViewById(R.id.layout_select_play).findViewById(R.id.listview);
		assertEquals(3, list.getChildCount());
		list.getChildAt(2).findViewById(R.id.text).performClick();
		waitFor(() -> video.getVideoPath().contains("c=S2_3") && video.isPlaying());
		assertTrue(video.getVideoPath(), video.getVideoPath().contains("c=S2_3"));
	}

	/** Leaving a film records its progress; opening it again offers to resume there. */
	@Test
	public void resumesFromHistory() throws Exception {
		user("13900000004");
		VideoViewInternal video = open("F2", "电影", "1002418");
		advance(Duration.ofMinutes(3));
		tap(R.id.btnBackP);
		settle();
		Thread.sleep(300);
		settle();
		video = open("F2", "电影", "1002418");
		assertEquals(activity.getString(R.string.playHistory_message), text(R.id.dialog_message));
		tapDialog(R.id.dialog_positive);
		acceptMobileData();
		VideoViewInternal v = video;
		waitFor(() -> v.getCurrentPosition() >= 180000);
		assertTrue("" + video.getCurrentPosition(), video.getCurrentPosition() >= 180000);
	}

	/** The next episode keeps the progress of the episode left in its own history record. */
	@Test
	public void playNextRecordsTheLeftEpisode() throws Exception {
		user("13900000010");
		VideoViewInternal video = open("S1", "电视剧", "1002413");
		advance(Duration.ofMinutes(3));
		tap(R.id.img_play_next);
		waitFor(() -> video.getVideoPath().contains("c=S1_2") && video.isPlaying());
		java.util.concurrent.Callable<Boolean> kept = () -> Tools.changePlayHistoryList(ParseUtil.JsonToBean(UserTabTest.userCentre("13900000010", "historyList",
				"{\"page_index\":\"1\",\"page_size\":\"10\"}"), UCJsonObjListResponse.class).getUCJsonObjList())
				.stream().anyMatch(h -> h.episode == 1 && h.current_time >= 180);
		waitFor(kept);
		assertTrue(kept.call());
	}

	/** The heart adds the content to the collection and takes it out again. */
	@Test
	public void collects() throws Exception {
		user("13900000005");
		open("F3", "电影", "1002418");
		tap(R.id.btnFavP);
		waitFor(() -> "添加收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("添加收藏成功", ShadowToast.getTextOfLatestToast());
		tap(R.id.btnFavP);
		waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
	}

	/** Sharing hands the episode's title, the description and the link to the share service. */
	@Test
	public void shares() throws Exception {
		user("13900000006");
		open("S1", "电视剧", "1002413");
		tap(R.id.btnShareP);
		View window = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		List<View> found = new java.util.ArrayList<>();
		window.findViewsWithText((java.util.ArrayList<View>) found, activity.getString(R.string.view_share_wechat), View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		ShareSDK.Shared last = ShareSDK.getShared().get(ShareSDK.getShared().size() - 1);
		assertEquals("贺兰山下 第1集", last.title);
		assertEquals("讲述贺兰山下一个家庭三十年的变迁。", last.text);
		assertNotNull(last.url);
		// after the next episode, a second share names that episode
		tap(R.id.img_play_next);
		tap(R.id.btnShareP);
		found.clear();
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewsWithText((java.util.ArrayList<View>) found, activity.getString(R.string.view_share_wechat), View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		assertEquals("贺兰山下 第2集", ShareSDK.getShared().get(ShareSDK.getShared().size() - 1).title);
	}

	/** With nobody logged in, opening a content and the heart ask for login, which opens panel 5; logging in plays. */
	@Test
	public void asksLoginWhenLoggedOut() throws Exception {
		user(null);
		VideoViewInternal video = open("S4", "电视剧", "1002413");
		assertEquals(activity.getString(R.string.login_message), text(R.id.dialog_message));
		assertFalse(video.isPlaying());
		tapDialog(R.id.dialog_positive);
		assertEquals(LoginActivity.class, startedPanel(activity));
		tap(R.id.btnFavP);
		assertEquals(activity.getString(R.string.login_message), text(R.id.dialog_message));
		// the login screen posts its event; the open player takes it and plays (S4: no other player
		// left open by earlier tests records S4 under this user)
		user("13900000007");
		EventBus.getDefault().post(new LoginSuccessEvent());
		waitFor(() -> {
			acceptMobileData();
			return video.isPlaying();
		});
		assertTrue(video.isPlaying());
	}

	/** Order content without a subscription stops at 10 minutes and offers "去订购" (panel 8). */
	@Test
	public void trialStopsAtTenMinutes() throws Exception {
		user("13900000008");
		VideoViewInternal video = open("F2", "电影", "1002409");
		advance(Duration.ofMinutes(9));
		assertTrue(video.isPlaying());
		advance(Duration.ofMinutes(2));
		assertFalse(video.isPlaying());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_preview).getVisibility());
		assertEquals("去订购", ((TextView) activity.findViewById(R.id.preview_order)).getText().toString());
		tap(R.id.preview_order);
		assertEquals(8, ((com.velbeno.alpha.ningxia.ui.activity.RootFragmentActivity) Robolectric.buildActivity(startedPanel(activity).asSubclass(Activity.class)).get()).getPanelID());
	}

	/** A fashion item's phone button dials the hotline. */
	@Test
	public void fashionDialsHotline() throws Exception {
		user("13900000009");
		open("FS1", "风尚购物", "1002378");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPhoneP).getVisibility());
		tap(R.id.btnPhoneP);
		tapDialog(R.id.dialog_positive);
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals("tel:4000000000", call.getData().toString());
	}
}
