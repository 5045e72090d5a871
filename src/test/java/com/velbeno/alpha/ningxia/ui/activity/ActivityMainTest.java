/*
 * Drives the main screen under Robolectric. Tapping each of the four tabs must select it and leave
 * exactly one visible fragment in the container, of the class paired with that tab. BACK must then
 * open the exit dialog, whose positive button finishes the activity.
 */
package com.velbeno.alpha.ningxia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.ui.fragemnt.TabCategoryFragment;
import com.velbeno.alpha.ningxia.ui.fragemnt.TabHomeFragment;
import com.velbeno.alpha.ningxia.ui.fragemnt.TabLiveFragment;
import com.velbeno.alpha.ningxia.ui.fragemnt.TabUserFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

	@BeforeClass
	public static void server() {
		// Started once for the class, before any ActivityMain is built.
		StubServer.start();
	}

	/** The main screen shows each tab's page when its tab is tapped, and BACK asks to exit. */
	@Test
	public void tabsSwitchAndBackAsksToExit() {
		ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// Running the queued main-looper tasks lets work posted during setup finish before the
		// first tap.
		shadowOf(Looper.getMainLooper()).idle();
		// The two arrays are matched by index: tab i must show pages[i], so their orders have to
		// agree.
		int[] tabs = {R.id.tab_tv_main, R.id.tab_tv_category, R.id.tab_tv_live, R.id.tab_tv_user};
		Class<?>[] pages = {TabHomeFragment.class, TabCategoryFragment.class, TabLiveFragment.class, TabUserFragment.class};
		for (int i = 0; i < tabs.length; i++) {
			activity.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(activity.findViewById(tabs[i]).isSelected());
			int shown = 0;
			for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
				// Hidden fragments and those outside the container are skipped, and the count must
				// come to exactly one.
				if (f.getId() == R.id.layout_container && !f.isHidden()) {
					assertEquals(pages[i], f.getClass());
					shown++;
				}
			}
			assertEquals(1, shown);
		}
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog exit = null; // the app's own dialog, not the update question that may come in meanwhile
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Keeps the last showing dialog that has a message view; if there is none, exit stays
			// null and the lookup below fails the test.
			exit = d.isShowing() && d.findViewById(R.id.dialog_message) != null ? d : exit;
		}
		TextView message = exit.findViewById(R.id.dialog_message);
		assertEquals(activity.getString(R.string.exit_message), message.getText().toString());
		exit.findViewById(R.id.dialog_positive).performClick();
		assertTrue(activity.isFinishing());
	}
}
