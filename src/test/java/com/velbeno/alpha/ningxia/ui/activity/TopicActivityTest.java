/*
 * Follows a topic content from the player to TopicActivity and through its paging. A content with
 * the topic type given to VideoPlayerActivity makes the player start TopicActivity instead of
 * playing, and that intent is then used to build the topic screen. The grid helper polls until the
 * topic list holds a given number of items and lays it out so rows can be clicked. The stub server
 * answers the topic's folder with four items first and five after the "more" button.
 */
package com.velbeno.alpha.ningxia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornezo.sdk.models.catalog.Content;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.sys.MyApplication;
import com.velbeno.alpha.ningxia.ui.wasuplayer.VideoPlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/**
	 * Looks the list up again in each round because the view or its adapter may not exist until
	 * the first reply has been handled.
	 */
	private static RecyclerView grid(TopicActivity activity, int count) throws InterruptedException {
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			RecyclerView list = activity.findViewById(R.id.listview);
			// On a match the list is measured and given a 1080 by 4000 frame so its rows exist as
			// children for getChildAt.
			if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count) {
				list.measure(0, 0);
				list.layout(0, 0, 1080, 4000);
				return list;
			}
			Thread.sleep(20);
		}
		// Fails after 250 rounds of idling and 20 ms sleeps, about 5 s, naming the count that was
		// expected.
		throw new AssertionError("topic grid never held " + count + " items");
	}

	/** The player hands a 专题 content to the topic page, which pages through its items; a tap plays one. */
	@Test
	public void playerOpensTopicThatPagesAndPlays() throws Exception {
		Content topic = new Content();
		topic.code = "T1";
		topic.name = "黄河专题";
		// The type value is what sends the player on to TopicActivity, as the assertion on the
		// started intent checks; the folder code selects the stub's topic data.
		topic.type = "专题";
		topic.folder_code = "1002309";
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
				new Intent(MyApplication.context, VideoPlayerActivity.class).putExtra("content", topic)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(player).getNextStartedActivity();
		assertEquals(TopicActivity.class.getName(), opened.getComponent().getClassName());

		TopicActivity activity = Robolectric.buildActivity(TopicActivity.class, opened).setup().get();
		// The first page holds four items.
		grid(activity, 4);
		activity.findViewById(R.id.layout_more).performClick();
		// After "more" the grid grows to five, and the button is hidden because no further page is
		// left.
		RecyclerView list = grid(activity, 5);
		assertEquals(View.GONE, activity.findViewById(R.id.layout_more).getVisibility());
		// Index 4 is the fifth item, the one the second page added; its code in the stub data is
		// V3.
		list.getChildAt(4).findViewById(R.id.img_ico).performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("V3", ((Content) play.getSerializableExtra("content")).code);
	}
}
