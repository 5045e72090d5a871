package com.velbeno.alpha.ningxia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nornezo.sdk.models.catalog.Content;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.ui.components.tvPopupMenu;
import com.velbeno.alpha.ningxia.utils.StoragePreference;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.teleal.cling.support.model.TransportState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import dlna.renderer.StandInRenderer;
import stubserver.StubServer;

/**
 * Projection to a TV from the player: the renderers found (none before a search), then DlnaPlay playing,
 * pausing, seeking and stopping the stand-in renderer. Named in order: the search of the first test is the
 * first of this run, so before it no renderer has been found.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DlnaPlayTest {

	private static final StandInRenderer TV = StandInRenderer.search().get(0);

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void loggedIn() {
		StoragePreference.ShareInstance().put("UserInfo", "{\"openId\":\"U13995112345\",\"phone\":\"13995112345\"}");
	}

	@After
	public void loggedOut() {
		StoragePreference.ShareInstance().put("UserInfo", "");
	}

	private static void settle(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 250 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertTrue("not reached in time", done.call());
	}

	/** The titles in the projection menu that is showing, or null when none shows. */
	private static List<String> menu() {
		ListView list = null;
		for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
			View root = WindowManagerGlobal.getInstance().getRootView(name);
			View found = root == null || !root.isShown() ? null : root.findViewById(R.id.listview_menu);
			list = found instanceof ListView ? (ListView) found : list;
		}
		if (list == null) {
			return null;
		}
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			titles.add(((TextView) row.findViewById(R.id.textView_menuitem_title)).getText().toString());
		}
		return titles;
	}

	private static void tapMenu(String title) {
		for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
			View root = WindowManagerGlobal.getInstance().getRootView(name);
			View found = root == null || !root.isShown() ? null : root.findViewById(R.id.listview_menu);
			if (found instanceof ListView) {
				int i = menu().indexOf(title);
				((ListView) found).performItemClick(null, i, i);
				return;
			}
		}
	}

	/** From the start, logged in, a film pushed to the main screen opens the player; its projection button shows the menu. */
	private static Activity playerWithMenu() throws Exception {
		Content film = new Content();
		film.code = "F1";
		film.name = "沙湖之夜";
		film.type = "电影";
		ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
		main.newIntent(new Intent().putExtra("content", film));
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		Activity player = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		TextView length = player.findViewById(R.id.tvDurationP);
		settle(() -> {
			// the player may first ask to go on (mobile data, resume where left): the user says yes
			// (the main screen's update question may show too: it is left alone) and waits for the
			// film to load (its length shows)
			for (Dialog asked : new ArrayList<>(ShadowDialog.getShownDialogs())) {
				View yes = asked.isShowing() ? asked.findViewById(R.id.dialog_positive) : null;
				if (yes != null) {
					yes.performClick();
				}
			}
			return !length.getText().toString().equals("00:00");
		});
		player.findViewById(R.id.btnDLnaP).performClick();
		settle(() -> menu() != null);
		return player;
	}

	/** Chooses the TV (searching first when it is not listed) and returns the DlnaPlay that the player opens. */
	private static DlnaPlay project() throws Exception {
		Activity player = playerWithMenu();
		if (!menu().contains(TV.getFriendlyName())) {
			tapMenu(player.getString(R.string.tvhelpmain_scan_title));
			settle(() -> menu().contains(TV.getFriendlyName()));
		}
		tapMenu(TV.getFriendlyName());
		Intent intent = shadowOf(player).getNextStartedActivity();
		assertEquals(DlnaPlay.class.getName(), intent.getComponent().getClassName());
		assertTrue(player.isFinishing());
		return Robolectric.buildActivity(DlnaPlay.class, intent).setup().get();
	}

	@Test
	public void a_projectionMenuListsTheRendererASearchFinds() throws Exception {
		Activity player = playerWithMenu();
		String scan = player.getString(R.string.tvhelpmain_scan_title);
		// no renderer found yet: the menu has its caption and the search entry only
		assertEquals(List.of(player.getString(R.string.menu_select_connection), scan), menu());
		tapMenu(scan);
		settle(() -> menu().contains(TV.getFriendlyName()));
		tapMenu(TV.getFriendlyName());
		Intent intent = shadowOf(player).getNextStartedActivity();
		assertEquals(DlnaPlay.class.getName(), intent.getComponent().getClassName());
		assertEquals(0, intent.getIntExtra("DeviceID", -1));
		assertTrue(intent.getStringExtra("playUrl").startsWith("http://127.0.0.1:"));
		assertFalse(intent.getBooleanExtra("isLive", true));
		assertEquals("沙湖之夜", intent.getStringExtra("title"));
	}

	@Test
	public void b_dlnaPlayProjectsPausesSeeksAndStops() throws Exception {
		DlnaPlay dlna = project();
		TextView current = dlna.findViewById(R.id.tvCurrentTime);
		assertEquals(dlna.getIntent().getStringExtra("playUrl"), TV.getURI());
		assertTrue(TV.getMetaData().contains("沙湖之夜"));
		settle(() -> TV.getTransportState() == TransportState.PLAYING && !current.getText().toString().equals("0:00:00"));

		dlna.findViewById(R.id.img_play_big).performClick();
		settle(() -> TV.getTransportState() == TransportState.PAUSED_PLAYBACK && DlnaPlay.playState == DlnaPlay.PLAY_STATE_PAUSE);

		SeekBar seekBar = dlna.findViewById(R.id.seekBar);
		String before = current.getText().toString();
		seekBar.setProgress(50);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		settle(() -> !current.getText().toString().equals(before));
		// half of the stand-in's 30 minutes
		assertTrue(current.getText().toString().startsWith("0:15:0"));
		assertEquals("0:30:00", dlna.<TextView>findViewById(R.id.tvDuration).getText().toString());

		dlna.findViewById(R.id.tvExit).performClick();
		assertEquals(TransportState.STOPPED, TV.getTransportState());
		assertTrue(dlna.isFinishing());
	}

	/** A renderer that was not found gets nothing: no address is sent and the play button sends nothing. */
	@Test
	public void c_noRendererFoundSendsNothing() throws Exception {
		String uri = TV.getURI();
		DlnaPlay dlna = Robolectric.buildActivity(DlnaPlay.class, new Intent().putExtra("DeviceID", 5)
				.putExtra("playUrl", "http://127.0.0.1/media/other.mp4").putExtra("title", "别的节目")).setup().get();
		dlna.findViewById(R.id.img_play_big).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(uri, TV.getURI());
		assertNull(com.velbeno.alpha.ningxia.dlna.tool.profile.getInstance().getDeviceManage().getRemoteControlDevice());
		assertEquals("0:00:00", dlna.<TextView>findViewById(R.id.tvCurrentTime).getText().toString());
	}

	/** A renderer that reports no length (zero duration) is still asked for its position. */
	@Test
	public void d_zeroDurationKeepsPolling() throws Exception {
		DlnaPlay dlna = Robolectric.buildActivity(DlnaPlay.class, new Intent().putExtra("DeviceID", 0)
				.putExtra("playUrl", "http://127.0.0.1/media/live.mp4?duration=0").putExtra("title", "别的节目")).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(dlna.handler.hasMessages(1002));
		dlna.findViewById(R.id.tvExit).performClick();
	}

	/** A row without a title (a renderer without a name) is tapped as any other: the menu closes. */
	@Test
	public void e_untitledRowClosesTheMenu() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		tvPopupMenu menu = new tvPopupMenu(host);
		menu.add(0, null);
		menu.show(host.findViewById(android.R.id.content));
		tapMenu("");
		assertFalse(menu.isShowing());
	}
}
