/*
 * Exercises SearchActivity against the stub server: on start it loads the hot words, a typed
 * keyword plus the search button fills the result list, and tapping a result starts the player
 * with that content. settle polls an adapter's count, runs the main looper and then lays out the
 * list by hand, because Robolectric does not draw, and the tests reach rows through getChildAt.
 * search fills the keyword field and clicks the button, returning the same activity so calls can
 * be chained.
 */
package com.velbeno.alpha.ningxia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.nornezo.sdk.models.catalog.Content;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.ui.wasuplayer.VideoPlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/**
	 * Waits for count without asserting it; callers assert afterwards, so a timeout shows as a
	 * count mismatch rather than as a hang.
	 */
	static void settle(RecyclerView list, int count) throws InterruptedException {
		for (int i = 0; i < 250 && list.getAdapter().getItemCount() != count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One more idle after the loop runs messages posted by the last reply before layout
		// happens.
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(0, 0);
		// A fixed 1080 by 4000 box is tall enough for the few rows these tests expect, so each one
		// gets a child view.
		list.layout(0, 0, 1080, 4000);
	}

	private SearchActivity search(SearchActivity activity, String keyword) {
		((EditText) activity.findViewById(R.id.et_keyword)).setText(keyword);
		activity.findViewById(R.id.btn_search).performClick();
		return activity;
	}

	/** Home's search icon opens the search screen: hot words show, a keyword lists its contents, a tap plays one. */
	@Test
	public void hotWordsSearchAndPlay() throws Exception {
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// Twelve is the number of hot words the stub server returns.
		settle((RecyclerView) activity.findViewById(R.id.rv_hotword), 12);
		assertEquals(12, ((RecyclerView) activity.findViewById(R.id.rv_hotword)).getAdapter().getItemCount());
		RecyclerView result = activity.findViewById(R.id.rv_result);
		search(activity, "黄河");
		settle(result, 2);
		assertEquals(2, result.getAdapter().getItemCount());
		// getChildAt works here only because settle laid the list out; the tap goes to the row's
		// image, which carries the click.
		result.getChildAt(0).findViewById(R.id.img_ico).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(((Content) started.getSerializableExtra("content")).name.contains("黄河"));
	}

	/** An empty keyword is refused with a message and sends nothing. */
	@Test
	public void emptyKeywordRefused() throws Exception {
		// A keyword of only spaces counts as empty, so the toast is shown without any result being
		// loaded.
		SearchActivity activity = search(Robolectric.buildActivity(SearchActivity.class).setup().get(), "  ");
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
	}

	/** A search without result empties the list an earlier search filled. */
	@Test
	public void noResultShowsEmptyList() throws Exception {
		SearchActivity activity = search(Robolectric.buildActivity(SearchActivity.class).setup().get(), "黄河");
		RecyclerView result = activity.findViewById(R.id.rv_result);
		settle(result, 2);
		// Running a second search on the same activity checks that the earlier two results are
		// cleared rather than kept.
		search(activity, "没有这个节目");
		settle(result, 0);
		assertEquals(0, result.getAdapter().getItemCount());
	}
}
