/*
 * Walks the browsing screens against the stub server: the home tab's pager of section lists, a
 * category's pages, the "more" and filter screens, the empty view and the web activity page.
 * Helpers find the current pager page's PullRecyclerView, then scroll and lay it out row by row to
 * find a section by its title, since Robolectric does not draw and only laid-out rows have view
 * holders. A started activity is read from the shadow of the starting one and then built from its
 * intent by hand. Two tests host a fragment alone in a bare FragmentActivity to reach a refresh
 * path and a category type directly.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornezo.sdk.models.catalog.Content;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.sys.Constants;
import com.velbeno.alpha.ningxia.ui.activity.ActivityMain;
import com.velbeno.alpha.ningxia.ui.activity.CategoryActivity;
import com.velbeno.alpha.ningxia.ui.activity.FilterActivity;
import com.velbeno.alpha.ningxia.ui.activity.WebViewActivity;
import com.velbeno.alpha.ningxia.ui.components.BannerView;
import com.velbeno.alpha.ningxia.ui.components.EmptyView;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.PullRecyclerView;
import com.velbeno.alpha.ningxia.ui.wasuplayer.VideoPlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Home tab, category tab, a category's pages, "more", the filter and the activity page. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/**
	 * A condition to poll; unlike Callable it cannot throw, which keeps the lambdas in these tests
	 * short.
	 */
	interface Check {
		boolean ok();
	}

	/**
	 * Runs the main looper with idle(), which does not move the clock, so only messages already
	 * due run; delayed posts such as banner turns are left waiting.
	 */
	private static void settle(Check check) throws InterruptedException {
		for (int i = 0; i < 250 && !check.ok(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A final idle lets work posted by the last reply finish before the check is asserted.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(check.ok());
	}

	/** The current page of the home tab's pager. */
	private static PullRecyclerView page(Activity activity) {
		ViewPager pager = activity.findViewById(R.id.main_activity_viewPager);
		// Null until the pager and its adapter exist, so callers can poll on it during startup.
		if (pager == null || pager.getAdapter() == null) return null;
		// instantiateItem on the current position returns the fragment already added for that
		// page, and its view is null until it has been created.
		View v = ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
		return v == null ? null : (PullRecyclerView) v.findViewById(R.id.pullrecyclerview);
	}

	/** Scrolls the list to the section row titled title and returns it, or null. */
	private static View row(PullRecyclerView list, String title) {
		RecyclerView rv = list.getRecyclerView();
		// Scrolls to each position and lays out a 480 by 800 frame so that the row at that
		// position gets a bound view holder; rows off screen have none.
		for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
			rv.scrollToPosition(p);
			rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			rv.layout(0, 0, 480, 800);
			RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(p);
			// Rows without a title view, such as the banner, are skipped.
			TextView t = vh == null ? null : (TextView) vh.itemView.findViewById(R.id.tv_title);
			if (t != null && title.equals(t.getText().toString())) {
				return vh.itemView;
			}
		}
		return null;
	}

	private static int count(PullRecyclerView list) {
		return list.getBaseRecyclerViewAdapter().getItemCount();
	}

	private static ActivityMain startMain() throws InterruptedException {
		final ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// 热门推荐 is the section the home page answers with, so its row marks the home page as
		// loaded.
		settle(() -> page(main) != null && row(page(main), "热门推荐") != null);
		return main;
	}

	/** 精选 shows banner and sections; tapping a content opens the player, an activity opens panel 21. */
	@Test
	public void homeShowsSectionsAndOpensPlayerAndActivity() throws Exception {
		ActivityMain main = startMain();
		// The banner's second child holds the caption, whose first child shows the current
		// poster's name.
		TextView posterName = (TextView) ((ViewGroup) banner(page(main)).getChildAt(1)).getChildAt(0);
		String firstPoster = posterName.getText().toString();
		// Eight seconds of looper time is longer than the banner's turn interval, so the caption
		// must change.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertNotEquals(firstPoster, posterName.getText().toString());
		View hot = row(page(main), "热门推荐");
		RecyclerView inner = hot.findViewById(R.id.listview);
		inner.measure(0, 0);
		inner.layout(0, 0, 480, 800);
		inner.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_ico).performClick();
		Intent player = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		// The parent code comes from the folder of the section the content sits in, as the stub
		// data has it.
		assertEquals("1002413", player.getStringExtra("parent_code"));
		assertEquals("S1", ((Content) player.getSerializableExtra("content")).code);

		ViewPager bannerPager = (ViewPager) ((ViewGroup) banner(page(main))).getChildAt(0);
		// Moved without animation so the page change happens at once under Robolectric.
		bannerPager.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		Intent web = null;
		// The banner pager keeps several pages as children and their order need not follow
		// position, so every child is tapped until one starts WebViewActivity.
		for (int i = 0; i < bannerPager.getChildCount() && web == null; i++) {
			bannerPager.getChildAt(i).performClick();
			Intent next;
			// Drains all started intents after each tap and keeps the WebViewActivity one, so a
			// player started by another poster does not end the search.
			while ((next = shadowOf(main).getNextStartedActivity()) != null) {
				if (next.getComponent().getClassName().equals(WebViewActivity.class.getName())) web = next;
			}
		}
		assertNotNull(web);
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
		assertEquals("新春活动", ((TextView) page.findViewById(R.id.top_center)).getText().toString());
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("activity.html"));
	}

	/** 电视剧 page: TVB row has its title image; "more" opens panel 12 listing the folder; tv_filter opens panel 3. */
	@Test
	public void seriesMoreAndFilter() throws Exception {
		final ActivityMain main = startMain();
		((ViewPager) main.findViewById(R.id.main_activity_viewPager)).setCurrentItem(1, false);
		settle(() -> page(main) != null && row(page(main), "TVB") != null);
		// Only the TVB row has a title image in the stub data; 剧鲜透 has none, so its image view is
		// hidden.
		assertEquals(View.VISIBLE, row(page(main), "TVB").findViewById(R.id.img_title).getVisibility());
		assertEquals(View.GONE, row(page(main), "剧鲜透").findViewById(R.id.img_title).getVisibility());

		row(page(main), "剧鲜透").findViewById(R.id.more_layout).performClick();
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(CategoryActivity.class.getName(), more.getComponent().getClassName());
		final CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, more).setup().get();
		assertEquals("剧鲜透", ((TextView) category.findViewById(R.id.top_center)).getText().toString());
		// The "more" screen lists the four items of that row's folder.
		settle(() -> count((PullRecyclerView) category.findViewById(R.id.pullrecyclerview)) == 4);

		// The filter bar sits beside the page list, so it is looked up from the page's parent.
		View filterBar = ((View) page(main).getParent()).findViewById(R.id.tv_filter);
		assertTrue(((View) filterBar.getParent()).isShown());
		filterBar.performClick();
		Intent filter = shadowOf(main).getNextStartedActivity();
		assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
		final FilterActivity activity = Robolectric.buildActivity(FilterActivity.class, filter).setup().get();
		final PullRecyclerView list = activity.findViewById(R.id.pullrecyclerview);
		// Unfiltered, the filter screen shows all five series.
		settle(() -> count(list) == 5);
		// 内地: S1, S2 of the five series
		((LinearLayout) activity.findViewById(R.id.area_layout)).getChildAt(1).performClick();
		settle(() -> count(list) == 2);
	}

	/** A pull to refresh on 精选 empties the sections until they answer again; scrolling meanwhile is safe. */
	@Test
	public void homeScrollsWhileRefreshing() throws Exception {
		ActivityMain main = startMain();
		final PullRecyclerView list = page(main);
		// The section count before the pull, used both to detect the emptying and to wait for the
		// restore.
		final int sections = count(list);
		list.refresh();
		// A layout pass right after refresh reproduces the frame drawn while the refresh has just
		// started.
		list.getRecyclerView().layout(0, 0, 480, 800); // the frame drawn after the pull
		// Running single tasks stops the loop at the first message that empties the list, before
		// the banner's reply refills it; the 500 bound keeps a missing reply from hanging.
		for (int i = 0; i < 500 && count(list) == sections; i++) { // one message at a time, up to the banner's answer
			if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10);
			else shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Scrolling while the adapter is empty or partly filled is the case being tested; any
		// exception would fail the test here.
		list.getRecyclerView().scrollBy(0, 2000);
		// The test ends once all sections come back after the refresh.
		settle(() -> count(list) == sections);
	}

	/** The category tab: tapping a category opens panel 12 with that category's folders as pages. */
	@Test
	public void categoryTabOpensCategory() throws Exception {
		ActivityMain main = startMain();
		main.findViewById(R.id.tab_tv_category).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = main.findViewById(R.id.category_grid);
		View cell = grid.getChildAt(0);
		// GridView has no child click handler; performItemClick calls the grid's item listener
		// with the first cell's position and id.
		grid.performItemClick(cell, grid.getPositionForView(cell), grid.getItemIdAtPosition(0));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
		// The category code passed on is the first category's cid from the list ActivityMain
		// loaded.
		assertEquals(Constants.categoryHomeList.get(0).cid, intent.getStringExtra("categoryCode"));
		final CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
		assertEquals("电视剧", ((TextView) category.findViewById(R.id.top_center)).getText().toString());
		// The pager's adapter is set only after the folder reply, so it is polled for.
		settle(() -> ((ViewPager) category.findViewById(R.id.program_viewPager)).getAdapter() != null);
		ViewPager pager = category.findViewById(R.id.program_viewPager);
		// The first folder's name is the first page title.
		assertEquals("电视剧banner", pager.getAdapter().getPageTitle(0));
		assertEquals(category.findViewById(R.id.program_indicator).getVisibility(), View.VISIBLE);
	}

	/** An empty folder shows the EmptyView, and tapping it asks again. */
	@Test
	public void emptyFolderShowsEmptyViewThatRetries() throws Exception {
		Bundle bd = new Bundle();
		// This folder code is one the stub server answers with no items.
		bd.putString("categoryCode", "1002297");
		bd.putString("categoryName", "独家策划");
		CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, new Intent().putExtras(bd)).setup().get();
		final PullRecyclerView list = category.findViewById(R.id.pullrecyclerview);
		final View empty = emptyView(list);
		settle(() -> empty.getVisibility() == View.VISIBLE);
		empty.performClick();
		// The click hides the empty view at once, before the repeated request's reply shows it
		// again.
		assertEquals(View.GONE, empty.getVisibility());
		settle(() -> empty.getVisibility() == View.VISIBLE);
	}

	private static View emptyView(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof EmptyView) return group.getChildAt(i);
		}
		return null;
	}

	/** A refresh whose reply has no folders shows the empty view, and the pager is told its pages are gone. */
	@Test
	public void refreshWithoutFoldersEmptiesPager() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		CategoryProgramsFragment fragment = CategoryProgramsFragment.newInstance("1002290");
		// commitNow adds the fragment synchronously, so its view exists right after this line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		final ViewPager pager = host.findViewById(R.id.program_viewPager);
		settle(() -> pager.getAdapter() != null);
		// Refreshed with the empty folder code, so the reply carries no folders.
		fragment.reFreshData("1002297");
		final View empty = host.findViewById(R.id.emptyview);
		settle(() -> empty.getVisibility() == View.VISIBLE);
		// ViewPager throws on measure when its adapter's count changed without
		// notifyDataSetChanged, so this measure fails the test if the pager was not told.
		pager.measure(0, 0);
	}

	/** A VR page of sections (CategoryTools had no request list for "vr"). */
	@Test
	public void vrPageShowsSections() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The fragment gets a category built only from the type "vr", with empty code and name.
		CategoryListFragmentPro fragment = CategoryListFragmentPro.newInstance(Constants.getCategory("", "", "vr"));
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		final PullRecyclerView list = fragment.getView().findViewById(R.id.pullrecyclerview);
		// At least three sections must be listed, without fixing the exact number.
		settle(() -> count(list) >= 3);
	}

	private static BannerView banner(PullRecyclerView list) {
		RecyclerView rv = list.getRecyclerView();
		// Row 0 must be laid out to have a view holder, and the cast requires the first row of the
		// list to be the banner.
		rv.scrollToPosition(0);
		rv.measure(0, 0);
		rv.layout(0, 0, 480, 800);
		return (BannerView) rv.findViewHolderForAdapterPosition(0).itemView;
	}
}
