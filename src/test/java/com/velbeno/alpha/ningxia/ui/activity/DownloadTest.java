/*
 * Tests downloading under Robolectric, with StubServer serving the media files: a series fetched
 * from the player, the download list, resume at start, offline play and a failing segment.
 * Downloads live in two places that each test resets: the in-memory queue DownloadTools.downloads
 * and the DownloadingDO rows in the database, which the tests poll through row and finished.
 * Because downloads finish later than the call that starts them, settle alternates between
 * advancing the main looper and sleeping until a condition holds.
 */
package com.velbeno.alpha.ningxia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.nornezo.sdk.models.catalog.Content;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.model.Download;
import com.velbeno.alpha.ningxia.model.DownloadingDO;
import com.velbeno.alpha.ningxia.model.enums.PlayFrom;
import com.velbeno.alpha.ningxia.sys.MyApplication;
import com.velbeno.alpha.ningxia.ui.wasuplayer.PlayDownLoadActivity;
import com.velbeno.alpha.ningxia.ui.wasuplayer.VideoPlayerActivity;
import com.velbeno.alpha.ningxia.utils.DataBaseHelper;
import com.velbeno.alpha.ningxia.utils.DownloadTools;
import com.velbeno.alpha.ningxia.utils.StoragePreference;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Downloads: from the player, the download list (panel 15), resume at start, offline play. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	private static String media;

	@BeforeClass
	public static void server() {
		// StubServer.start returns the port it listens on, and every segment URL below is built on
		// this base.
		media = "http://127.0.0.1:" + StubServer.start() + "/media/";
	}

	@Before
	public void loggedIn() throws Exception {
		// Clearing both the queue and the table keeps rows and queued downloads of an earlier test
		// from being counted or resumed in this one.
		DownloadTools.downloads.clear();
		DataBaseHelper.getInstance(MyApplication.context).deleteAll(DownloadingDO.class);
		StoragePreference.ShareInstance().put("UserInfo", "{\"openId\":\"U13995100010\",\"phone\":\"13995100010\"}");
	}

	@After
	public void reset() {
		// Any download still queued is cancelled so it does not keep running into the next test.
		for (Download d : DownloadTools.downloads) {
			d.cancel();
		}
		StoragePreference.ShareInstance().put("UserInfo", "");
		StoragePreference.ShareInstance().put("isSwitchOn_lixian", "");
		StoragePreference.ShareInstance().put("isSwitchOn_zidong", "");
	}

	private static void settle(Callable<Boolean> done) throws Exception {
		// There are at most 250 rounds, each moving the main looper 50 ms ahead and sleeping 20 ms
		// of real time for work off the main thread. That adds up to about 12.5 s of looper time
		// and 5 s of real waiting.
		for (int i = 0; i < 250 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertTrue("not reached in time", done.call());
	}

	private static DownloadingDO row(String cid) throws Exception {
		// findFirst yields null when no row has this cid, and finished treats that as not done.
		return DataBaseHelper.getInstance(MyApplication.context).findFirst(Selector.from(DownloadingDO.class).where("cid", "=", cid));
	}

	private static boolean finished(String cid) throws Exception {
		DownloadingDO row = row(cid);
		return row != null && "下载已完成".equals(row.process);
	}

	/** From the start, logged in, the player opened on a content as a list item does (panel 4 with "content"). */
	private static Activity player(String code, String name, String type, boolean offline) {
		Content c = new Content();
		c.code = code;
		c.name = name;
		c.type = type;
		// ActivityMain is set up and its queued tasks run before the player is built directly from
		// an intent carrying the content.
		Robolectric.buildActivity(ActivityMain.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = new Intent(MyApplication.context, VideoPlayerActivity.class).putExtra("content", c);
		if (offline) {
			ConnectivityManager cm = (ConnectivityManager) MyApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The null active network is set before the player is built, so the player starts with
			// no connection.
			shadowOf(cm).setActiveNetworkInfo(null);
		}
		return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
	}

	private static DownloadingDO saved(String cid, String process, String... segments) throws Exception {
		DownloadingDO row = new DownloadingDO();
		row.cid = cid;
		row.name = cid;
		// localUrl is baseUrl followed by the cid, and the playlist the tests read sits beside it
		// with ".m3u8" appended.
		row.localUrl = DownloadTools.baseUrl + cid;
		row.tsUrls = String.join("\n", segments);
		// total is the segment count: F4 with two segments gets total 2, and a one-segment row
		// shows in the list as "暂停下载 0/1".
		row.total = segments.length;
		row.process = process;
		DataBaseHelper.getInstance(MyApplication.context).save(row);
		return row;
	}

	/** The dialog that asks before downloading off Wi-Fi, or null. */
	private static Dialog asked() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView message = d.isShowing() ? (TextView) d.findViewById(R.id.dialog_message) : null;
			// Only this exact message is matched, so other showing dialogs, such as the player's
			// question to go on, are passed over.
			if (message != null && message.getText().toString().equals("正在使用3G/4G流量，确认下载吗")) {
				return d;
			}
		}
		return null;
	}

	/** Off Wi-Fi the download button asks; for a series panel 6 shows the episodes and the free space; "download all" fetches each. */
	@Test
	public void playerDownloadsAllEpisodesOfASeries() throws Exception {
		StoragePreference.ShareInstance().put("isSwitchOn_lixian", "1");
		Activity player = player("S3", "纽约风云", "电视剧", false);
		// as a user: answer 继续观看 and wait for the episode to load (its length shows) before downloading
		TextView length = player.findViewById(R.id.tvDurationP);
		settle(() -> {
			for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) {
				TextView yes = d.isShowing() ? (TextView) d.findViewById(R.id.dialog_positive) : null;
				if (yes != null && yes.getText().toString().equals("继续观看")) yes.performClick();
			}
			return !length.getText().toString().equals("00:00");
		});
		player.findViewById(R.id.btnDownP).performClick();
		settle(() -> asked() != null);
		asked().findViewById(R.id.dialog_positive).performClick();
		// The episode screen's intent may arrive later than the click, so the test waits for it
		// before taking it.
		settle(() -> shadowOf(player).peekNextStartedActivity() != null);
		Intent intent = shadowOf(player).getNextStartedActivity();
		Activity episodes = Robolectric.buildActivity(PlayDownLoadActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The free space must read as 剩余, then a decimal number, then GB, for example 剩余12.5GB.
		assertTrue(((TextView) episodes.findViewById(R.id.tv_size)).getText().toString().matches("剩余[0-9.]+GB"));
		episodes.findViewById(R.id.tv_all).performClick();
		settle(() -> finished("S3_1") && finished("S3_2") && finished("S3_3"));
		// each episode's cell turns to the finished icon
		RecyclerView cells = episodes.findViewById(R.id.listview);
		settle(() -> {
			// Laying the RecyclerView out at 1000 by 1000 creates and binds its rows, so the icons
			// are read fresh each round.
			cells.layout(0, 0, 1000, 1000);
			int done = 0;
			for (int i = 0; i < 3; i++) {
				ImageView icon = cells.getChildAt(i).findViewById(R.id.img);
				// A cell counts as finished when its drawable was created from ico_ok_p.
				done += shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ico_ok_p ? 1 : 0;
			}
			return done == 3;
		});
		String local = new String(Files.readAllBytes(new File(row("S3_2").localUrl + ".m3u8").toPath()), StandardCharsets.UTF_8);
		// The local playlist must name S3_2's segments by relative path and end with the end-list
		// tag and a newline, and the second segment must exist as a file under localUrl.
		assertTrue(local, local.contains("S3_2/0.ts") && local.contains("S3_2/1.ts") && local.endsWith("#EXT-X-ENDLIST\n"));
		assertTrue(new File(row("S3_2").localUrl, "1.ts").isFile());
	}

	/** The user tab's "my downloads" lists the rows; one is removed with its files; a finished one plays. */
	@Test
	public void listRemovesAndPlays() throws Exception {
		DownloadingDO done = saved("F2", "下载已完成", media + "sample.mp4");
		saved("F3", "暂停下载", media + "sample.mp4");
		new File(done.localUrl).mkdirs();
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.tab_tv_user).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.layout_down).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		DownloadActivity list = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
		RecyclerView rv = list.findViewById(R.id.listview);
		// Measuring and laying out makes the RecyclerView create its child views; without this
		// step getChildCount would be 0.
		rv.measure(0, 0);
		rv.layout(0, 0, 1000, 2000);
		assertEquals(2, rv.getChildCount());
		// Child 1 is F3, whose state text shows 0 of its 1 segment done.
		assertEquals("暂停下载 0/1", ((TextView) rv.getChildAt(1).findViewById(R.id.item_state)).getText().toString());
		rv.getChildAt(1).findViewById(R.id.item_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, row("F3"));
		assertEquals(1, rv.getAdapter().getItemCount());
		// After the delete, the view is laid out again so that child 0 is bound to the remaining
		// F2 row.
		rv.layout(0, 0, 1000, 2000);
		rv.getChildAt(0).findViewById(R.id.item_layout).performClick();
		Intent play = shadowOf(list).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(PlayFrom.Load.value(), play.getIntExtra("from", -1));
		// A finished download plays from its local playlist, which is localUrl plus ".m3u8", with
		// from set to PlayFrom.Load.
		assertEquals(done.localUrl + ".m3u8", play.getStringExtra("loadPath"));
		Activity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
		// BACK in the player ends only the player; the list under it stays open.
		assertFalse(list.isFinishing());
	}

	/** With automatic resume on, an unfinished download goes on at start. */
	@Test
	public void unfinishedDownloadResumesAtStart() throws Exception {
		StoragePreference.ShareInstance().put("isSwitchOn_lixian", "1");
		StoragePreference.ShareInstance().put("isSwitchOn_zidong", "1");
		// The two query strings make distinct URLs for the same file, which gives the row two
		// segments.
		saved("F4", "正在下载", media + "sample.mp4?s=0", media + "sample.mp4?s=1");
		Robolectric.buildActivity(ActivityMain.class).setup();
		settle(() -> finished("F4"));
		// progress counts finished segments, here both of F4's two.
		assertEquals(2, row("F4").progress);
	}

	/** Without a network the player plays the finished download of the content. */
	@Test
	public void noNetworkPlaysTheDownload() throws Exception {
		saved("F5", "下载已完成", media + "sample.mp4");
		VideoPlayerActivity player = (VideoPlayerActivity) player("F5", "熊猫大冒险", "电影", true);
		assertTrue(player.isStartFromLoad());
	}

	/** A segment that fails marks its download failed, and the queue goes on with the next one. */
	@Test
	public void failedSegmentFailsItsDownloadOnly() throws Exception {
		List<String> bad = Arrays.asList(media + "sample.mp4", media + "missing.ts");
		// N1's second segment, missing.ts, is the one expected to fail, while N2 has a single good
		// segment.
		Download first = new Download(DownloadTools.baseUrl + "N1", "", bad, "", "N1", 0, "", "N1", "", "");
		DownloadTools.downloads.add(first);
		Download second = new Download(DownloadTools.baseUrl + "N2", "", Arrays.asList(media + "sample.mp4"), "", "N2", 2, "", "N2", "", "");
		DownloadTools.downloads.add(second);
		settle(() -> finished("N2"));
		assertEquals("下载失败", row("N1").process);
		// A progress of 1 shows that the first segment finished before the second one failed.
		assertEquals(1, row("N1").progress);
		// A download that finishes is removed from the queue.
		assertFalse(DownloadTools.downloads.contains(second));
	}
}
