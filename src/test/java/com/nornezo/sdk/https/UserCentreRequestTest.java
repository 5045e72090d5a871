/*
 * Exercises the user-centre requests against StubServer: SMS sign-in on the USER address, then
 * collections, history and downloads on the CONTENT address. Every request serialises a
 * Verification to JSON as its identity part and builds its value with that Verification's
 * timestamp. Each reply is read back by the message code given to doPost. Records are kept per
 * Verification name: the same calls under another name see an empty list, and an empty name is
 * refused.
 */
package com.nornezo.sdk.https;

import com.google.gson.Gson;
import com.nornezo.sdk.StubServerTestBase;
import com.nornezo.sdk.models.userCenter.BaseUCJsonResponse;
import com.nornezo.sdk.models.userCenter.LoginReturnResponse;
import com.nornezo.sdk.models.userCenter.UCAddJsonObjResponse;
import com.nornezo.sdk.models.userCenter.UCCheakJsonObjResponse;
import com.nornezo.sdk.models.userCenter.UCJsonObj;
import com.nornezo.sdk.models.userCenter.UCJsonObjListResponse;
import com.nornezo.sdk.models.userCenter.Verification;
import com.nornezo.sdk.req.RequestParserXml;
import com.nornezo.sdk.utils.ParseUtil;

import org.junit.Test;

import java.util.List;

import it.sauronsoftware.SecurityUtil;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UserCentreRequestTest extends StubServerTestBase {
	private static final String USER = "http://user.wasu.cn/user_base/http/Server.do";
	private static final String CONTENT = "http://user.example/user_content/http/Server.do";

	@Test
	public void signInWithTheCodeTheServerMade() throws Exception {
		// The Verification JSON is built once and reused for all three posts, and each value
		// builder gets the same timestamp.
		Verification ver = new Verification("", System.currentTimeMillis());
		String json = new Gson().toJson(ver);
		OkHttpHelper.doPost(context(), handler, USER, RequestParserXml.postString("sendSmsCode", json,
				RequestParserXml.userSetValue("13995112345", 2, ver.getTimestamp())), 5000);
		assertTrue(ParseUtil.JsonToBean(body(5000), BaseUCJsonResponse.class).isSuccess());

		// A code the server never issued must be rejected before the real one is tried.
		OkHttpHelper.doPost(context(), handler, USER, RequestParserXml.postString("oneLogin", json,
				RequestParserXml.oneLoginValue("13995112345", "000000x", ver.getTimestamp())), 5001);
		assertFalse(ParseUtil.JsonToBean(body(5001), LoginReturnResponse.class).isSuccess());

		// StubServer.smsCode gives the code made for this number by the earlier sendSmsCode, so
		// that request has to run first.
		String code = StubServer.smsCode("13995112345");
		OkHttpHelper.doPost(context(), handler, USER, RequestParserXml.postString("oneLogin", json,
				RequestParserXml.oneLoginValue("13995112345", code, ver.getTimestamp())), 5001);
		LoginReturnResponse login = ParseUtil.JsonToBean(body(5001), LoginReturnResponse.class);
		assertTrue(login.isSuccess());
		assertEquals("13995112345", login.result.phone);
		assertFalse(login.result.openId.isEmpty());
	}

	@Test
	public void collectionsAreKeptPerUser() throws Exception {
		Verification ver = new Verification("collector", System.currentTimeMillis());
		long t = ver.getTimestamp();
		// These content and parent ids are the pair that identificationCollection later looks up.
		UCJsonObj obj = record("S1_2", "S1");
		send("addCollection", ver, RequestParserXml.addCollectionValue(obj, t), 5002);
		UCAddJsonObjResponse added = ParseUtil.JsonToBean(body(5002), UCAddJsonObjResponse.class);
		assertTrue(added.isSuccess());

		send("identificationCollection", ver, RequestParserXml.identificationCollection(new String[]{"S1_2", "S1"}, t), 5005);
		UCCheakJsonObjResponse check = ParseUtil.JsonToBean(body(5005), UCCheakJsonObjResponse.class);
		// The lookup by content and parent id must return the same id that addCollection returned
		// as its result.
		assertEquals(added.result, check.result.collection_id);

		send("collectionList", ver, RequestParserXml.collectionListValue(1, 10, t), 5003);
		List<UCJsonObj> list = ParseUtil.JsonToBean(body(5003), UCJsonObjListResponse.class).getUCJsonObjList();
		assertEquals(1, list.size());
		assertEquals("贺兰山下", list.get(0).parent_content_name);

		// A Verification with a different name but the same timestamp must see none of the
		// collector's rows.
		send("collectionList", new Verification("someone_else", t), RequestParserXml.collectionListValue(1, 10, t), 5003);
		assertTrue(ParseUtil.JsonToBean(body(5003), UCJsonObjListResponse.class).getUCJsonObjList().isEmpty());

		send("addCollection", ver, RequestParserXml.addCollectionValue(record("S1_3", "S1"), t), 5002);
		String second = ParseUtil.JsonToBean(body(5002), UCAddJsonObjResponse.class).result;
		// Both ids are parsed from the string results; deleting only the first would leave S1_3
		// behind and keep the list below from being empty.
		send("deleteCollection", ver, RequestParserXml.deleteCollection(new int[]{Integer.parseInt(added.result), Integer.parseInt(second)}, t), 5004);
		assertTrue(ParseUtil.JsonToBean(body(5004), BaseUCJsonResponse.class).isSuccess());
		send("identificationCollection", ver, RequestParserXml.identificationCollection(new String[]{"S1_2", "S1"}, t), 5005);
		// Once the record is deleted, the lookup finds no match and its result is null rather than
		// an empty object.
		assertNull(ParseUtil.JsonToBean(body(5005), UCCheakJsonObjResponse.class).result);
		send("collectionList", ver, RequestParserXml.collectionListValue(1, 10, t), 5003);
		assertTrue(ParseUtil.JsonToBean(body(5003), UCJsonObjListResponse.class).getUCJsonObjList().isEmpty());
	}

	@Test
	public void historyAndDownloads() throws Exception {
		Verification ver = new Verification("viewer", System.currentTimeMillis());
		long t = ver.getTimestamp();
		UCJsonObj obj = record("S2_1", "S2");
		send("addHistory", ver, RequestParserXml.addHistoryValue(obj, t), 5006);
		// The add result is stored as the object's history_id before its progress is changed and
		// the object is sent to modifyHistory.
		obj.history_id = ParseUtil.JsonToBean(body(5006), UCAddJsonObjResponse.class).result;
		obj.content_progress = 95;
		send("modifyHistory", ver, RequestParserXml.modifyHistory(obj, t), 5010);
		assertTrue(ParseUtil.JsonToBean(body(5010), UCAddJsonObjResponse.class).isSuccess());
		send("identificationHistory", ver, RequestParserXml.identificationHistory(new String[]{"S2_1", "S2"}, t), 5009);
		// Reading back 95 shows the modification replaced the stored progress.
		assertEquals(95, ParseUtil.JsonToBean(body(5009), UCCheakJsonObjResponse.class).result.content_progress);
		send("historyList", ver, RequestParserXml.collectionListValue(1, 100, t), 5007);
		assertEquals(1, ParseUtil.JsonToBean(body(5007), UCJsonObjListResponse.class).getUCJsonObjList().size());
		send("addHistory", ver, RequestParserXml.addHistoryValue(record("S2_2", "S2"), t), 5006);
		String second = ParseUtil.JsonToBean(body(5006), UCAddJsonObjResponse.class).result;
		send("deleteHistory", ver, RequestParserXml.deleteHistory(new int[]{Integer.parseInt(obj.history_id), Integer.parseInt(second)}, t), 5008);
		assertTrue(ParseUtil.JsonToBean(body(5008), BaseUCJsonResponse.class).isSuccess());
		send("historyList", ver, RequestParserXml.collectionListValue(1, 100, t), 5007);
		assertTrue(ParseUtil.JsonToBean(body(5007), UCJsonObjListResponse.class).getUCJsonObjList().isEmpty());

		send("addDownload", ver, RequestParserXml.addDownLoadValue(obj, t), 5011);
		String id = ParseUtil.JsonToBean(body(5011), UCAddJsonObjResponse.class).result;
		send("identificationDownload", ver, RequestParserXml.identificationDownLoad(new String[]{"S2_1", "S2"}, t), 5014);
		assertEquals(id, ParseUtil.JsonToBean(body(5014), UCCheakJsonObjResponse.class).result.download_id);
		// The value for modifyDownload is encrypted directly with the shared timestamp t instead
		// of coming from a RequestParserXml builder, with the id placed bare in the ids array.
		send("modifyDownload", ver, SecurityUtil.encrypt(t, "{ids:[" + id + "]}"), 5013);
		assertTrue(ParseUtil.JsonToBean(body(5013), BaseUCJsonResponse.class).isSuccess());
		// deleteDownload reuses the deleteHistory value builder, here with a one-id array.
		send("deleteDownload", ver, RequestParserXml.deleteHistory(new int[]{Integer.parseInt(id)}, t), 5012);
		assertTrue(ParseUtil.JsonToBean(body(5012), BaseUCJsonResponse.class).isSuccess());

		// An empty Verification name counts as not signed in: the reply fails and carries no
		// result list.
		send("historyList", new Verification("", t), RequestParserXml.collectionListValue(1, 10, t), 5007);
		UCJsonObjListResponse anonymous = ParseUtil.JsonToBean(body(5007), UCJsonObjListResponse.class);
		assertFalse(anonymous.isSuccess());
		assertNull(anonymous.result);
	}

	/**
	 * The Verification is serialised on each call, so passing another Verification switches the
	 * user for that request only.
	 */
	private void send(String cmd, Verification ver, String value, int what) {
		OkHttpHelper.doPost(context(), handler, CONTENT, RequestParserXml.postUserString(cmd, new Gson().toJson(ver), value), what);
	}

	/**
	 * Builds a record with the given ids; the fixed parent name is the value the collection list
	 * check compares.
	 */
	private static UCJsonObj record(String id, String parent) {
		UCJsonObj obj = new UCJsonObj();
		obj.content_id = id;
		obj.parent_content_id = parent;
		obj.parent_content_name = "贺兰山下";
		obj.content_type = "电视剧";
		return obj;
	}
}
