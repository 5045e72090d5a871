/*
 * Drives the "my orders" flow end to end against a stub HTTP server: a logged-in user opens the
 * user tab, taps the orders entry and lands in OrderActivity, whose rows come from the billing
 * answers this test serves. The billing handler installed before each test answers two paths: a
 * CheckPrice call, which counts itself and, when its code is "0", drops the first stored
 * subscription; and any other request, which returns the current list. The tests then tap a row's
 * button and wait on the counters and the row count. The handler and the user info are removed
 * after each test, so tests do not see each other's state.
 */
package com.velbeno.alpha.ningxia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.sys.Constants;
import com.velbeno.alpha.ningxia.ui.components.OrderProductView;
import com.velbeno.alpha.ningxia.utils.StoragePreference;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** My orders: the user tab opens OrderActivity, which lists the subscriptions and unsubscribes through CheckPrice. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

	/** The subscriptions the test's paid billing answers with; an answered unsubscribe removes one. */
	private final List<String> subscribed = new ArrayList<>();
	/**
	 * Volatile because the stub server's thread writes these counters while the test thread polls
	 * them in settle.
	 */
	private volatile int checkPrices;
	/**
	 * The code each CheckPrice answer carries; only "0" removes a subscription, so a test sets
	 * another value before opening the screen to get a refusal.
	 */
	private volatile String checkPriceCode = "0";
	/**
	 * Counts list requests so a test can tell that the list was asked for again after an
	 * unsubscribe.
	 */
	private volatile int subscriptionAsks;

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void loggedInAndPaid() {
		// Reset so that the size check in openMyOrders waits for this test's answer rather than
		// seeing a list left by an earlier test.
		Constants.subInfos = new ArrayList<>();
		StoragePreference.ShareInstance().put("UserInfo", "{\"openId\":\"U13995112345\",\"phone\":\"13995112345\"}");
		// JUnit builds a new instance per test, so the list starts empty and holds exactly these
		// two entries in each test.
		subscribed.add("{\"productId\":\"P1001\",\"productName\":\"宁夏视频包月\"}");
		subscribed.add("{\"productId\":\"P1002\",\"productName\":\"4K专区包月\"}");
		StubServer.setBillingHandler(ex -> {
			String answer;
			// The server thread reads and changes the list, so each answer is built under its
			// lock.
			synchronized (subscribed) {
				if (ex.getRequestURI().getPath().endsWith("/checkPrice.do")) {
					checkPrices++;
					if ("0".equals(checkPriceCode)) {
						// Always removes the first entry, whichever row was tapped: from two
						// subscriptions, the first answered unsubscribe leaves only the second,
						// and the next list answer has one element.
						subscribed.remove(0);
					}
					answer = "{\"code\":\"" + checkPriceCode + "\"}";
				} else {
					subscriptionAsks++;
					// Any path other than CheckPrice gets the list, e.g. with both entries it is a
					// code "0" object whose subInfoList holds two product objects.
					answer = "{\"code\":\"0\",\"subInfoList\":[" + String.join(",", subscribed) + "]}";
				}
			}
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			// The length is the UTF-8 byte count, not the character count, because the product
			// names are not ASCII.
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
	}

	@After
	public void unpaid() {
		// Clearing the handler and the stored login keeps the paid state out of the other test
		// classes that share the stub server.
		StubServer.setBillingHandler(null);
		StoragePreference.ShareInstance().put("UserInfo", "");
		Constants.subInfos = new ArrayList<>();
	}

	private static void settle(Callable<Boolean> done) throws Exception {
		// Up to 250 rounds; each advances the main looper by 50 ms and sleeps 20 ms so replies
		// arriving on network threads can post back, about 5 s of real waiting at most.
		for (int i = 0; i < 250 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertTrue("not reached in time", done.call());
	}

	/** From the start, logged in: the user tab's "my orders" opens OrderActivity with one row per subscription. */
	private OrderActivity openMyOrders() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// ActivityMain fetches the subscriptions at start; waiting for both here means the later
		// screens read a filled Constants.subInfos.
		settle(() -> Constants.subInfos.size() == 2);
		main.findViewById(R.id.tab_tv_user).performClick();
		// The orders entry is only present and shown once the user tab has been switched in, so
		// the click waits on both.
		settle(() -> main.findViewById(R.id.layout_order) != null && main.findViewById(R.id.layout_order).isShown());
		main.findViewById(R.id.layout_order).performClick();
		// The click only records the started intent; the activity is then built from that intent
		// by hand.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), intent.getComponent().getClassName());
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
		LinearLayout rows = order.findViewById(R.id.product_layout);
		// Rows are added after the list answer arrives, so the screen is returned only once both
		// are present.
		settle(() -> rows.getChildCount() == 2);
		return order;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void myOrdersListsTheTwoPaidSubscriptions() throws Exception {
		OrderActivity order = openMyOrders();
		LinearLayout rows = order.findViewById(R.id.product_layout);
		assertTrue(rows.getChildAt(0) instanceof OrderProductView);
		assertEquals("宁夏视频包月", text(rows.getChildAt(0), R.id.order_product_name));
		assertEquals("4K专区包月", text(rows.getChildAt(1), R.id.order_product_name));
		assertEquals("退订", text(rows.getChildAt(1), R.id.order_product_btn));
		assertEquals("已订购", text(order.getWindow().getDecorView(), R.id.tv_order_title));
	}

	@Test
	public void unsubscribeIsAnsweredAndTheListAskedAgain() throws Exception {
		OrderActivity order = openMyOrders();
		LinearLayout rows = order.findViewById(R.id.product_layout);
		// Taken before the tap so the wait below needs a list request that happens after the
		// unsubscribe.
		int asked = subscriptionAsks;
		rows.getChildAt(0).findViewById(R.id.order_product_btn).performClick();
		// Both conditions are needed: the reload must have been asked for, and its one-entry
		// answer applied to the rows.
		settle(() -> subscriptionAsks > asked && rows.getChildCount() == 1);
		assertEquals(1, checkPrices);
		assertEquals("4K专区包月", text(rows.getChildAt(0), R.id.order_product_name));
		// the last one too: the list empties and the title says there is no subscription
		rows.getChildAt(0).findViewById(R.id.order_product_btn).performClick();
		settle(() -> rows.getChildCount() == 0);
		assertEquals(order.getString(R.string.my_unorder_hint), text(order.getWindow().getDecorView(), R.id.tv_order_title));
	}

	/** A refused unsubscribe says so and keeps the list as it was. */
	@Test
	public void refusedUnsubscribeSaysSo() throws Exception {
		// Set before opening so the handler refuses from the first CheckPrice on and nothing is
		// removed.
		checkPriceCode = "1";
		OrderActivity order = openMyOrders();
		LinearLayout rows = order.findViewById(R.id.product_layout);
		rows.getChildAt(1).findViewById(R.id.order_product_btn).performClick();
		// The toast text is the only sign of the refusal; the row count is then checked to be
		// unchanged.
		settle(() -> "退定失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, rows.getChildCount());
	}
}
