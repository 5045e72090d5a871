/*
 * Checks the SDK's order, billing and update calls against StubServer: each call carries a message
 * code, and the test reads the reply for that same code with body and maps it to a response bean
 * through ParseUtil.JsonToBean. Billing answers unpaid unless a test installs its own handler. The
 * @After hook clears that handler, because JUnit runs the tests in no fixed order and a paid
 * answer would otherwise reach billingAnswersUnpaid.
 */
package com.nornezo.sdk.https;

import com.nornezo.sdk.StubServerTestBase;
import com.nornezo.sdk.models.catalog.UpdataInfo;
import com.nornezo.sdk.models.product.CheckPriceResponse;
import com.nornezo.sdk.models.product.OrderProductHnResponse;
import com.nornezo.sdk.models.product.ProductListResponse;
import com.nornezo.sdk.models.product.SubscriptionResponse;
import com.nornezo.sdk.req.RequestParserXml;
import com.nornezo.sdk.utils.OrderUtil;
import com.nornezo.sdk.utils.ParseUtil;

import org.junit.After;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OrderRequestTest extends StubServerTestBase {

	@After
	public void unpaid() {
		// Setting null after every test means the next test never sees the handler installed by
		// aTestMaySetBillingToPaid.
		StubServer.setBillingHandler(null);
	}

	@Test
	public void billingAnswersUnpaid() throws Exception {
		OrderUtil.GetSubscription(context(), handler, "1", "13995112345", "640000", "", 6001);
		assertTrue(ParseUtil.JsonToBean(body(6001), SubscriptionResponse.class).getSubInfoList().isEmpty());

		OrderUtil.GetProductList(context(), handler, "2", "13995112345", "640000", "", 6002);
		assertEquals("P1001", ParseUtil.JsonToBean(body(6002), ProductListResponse.class).getProductList().get(0).productId);

		OrderUtil.CheckPrice(context(), handler, "3", "13995112345", "1002289", "宁夏", 1, "P1001", "宁夏视频包月",
				"", "", "", "", "", "", "", "", "", "", "", 6000);
		assertFalse(ParseUtil.JsonToBean(body(6000), CheckPriceResponse.class).isSuccess());

		OrderUtil.PhotoCheck(context(), handler, "13995112345", 6003);
		OrderProductHnResponse region = ParseUtil.JsonToBean(body(6003), OrderProductHnResponse.class);
		assertEquals("0", region.code);
		assertEquals("宁夏", region.data);
		// The same code 6003 is reused, so body now yields the second answer, and a different
		// number maps to a different region.
		OrderUtil.PhotoCheck(context(), handler, "13802101234", 6003);
		assertEquals("上海", ParseUtil.JsonToBean(body(6003), OrderProductHnResponse.class).data);
	}

	@Test
	public void aTestMaySetBillingToPaid() throws Exception {
		StubServer.setBillingHandler(ex -> {
			byte[] paid = "{\"code\":\"0\",\"subInfoList\":[{\"productId\":\"P1001\",\"productName\":\"宁夏视频包月\"}]}"
					.getBytes(StandardCharsets.UTF_8);
			// The length is the UTF-8 byte count, not the character count, since each Chinese
			// character in the product name takes three bytes.
			ex.sendResponseHeaders(200, paid.length);
			ex.getResponseBody().write(paid);
			ex.close();
		});
		OrderUtil.GetSubscription(context(), handler, "1", "13995112345", "640000", "", 6001);
		assertEquals("P1001", ParseUtil.JsonToBean(body(6001), SubscriptionResponse.class).getSubInfoList().get(0).productId);
	}

	@Test
	public void updateInfo() throws Exception {
		OkHttpHelper.getInstance().doPost(context(), handler, "http://cpvas.example:8090/cpvas/update",
				RequestParserXml.requestUpdata("jiangxi"), 2);
		String answer = body(2);
		// The raw text is checked first because here the code comes back as a JSON number, whereas
		// PhotoCheck's reply carries it as the string "0".
		assertTrue(answer.contains("\"code\":0"));
		UpdataInfo info = ParseUtil.JsonToBean(answer, UpdataInfo.class);
		assertEquals("2", info.getVersionCode());
		assertFalse(info.getForce());
		assertTrue(info.getUrl().endsWith("/media/update.apk"));
	}
}
