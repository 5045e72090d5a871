/*
 * Exercises catalog requests end to end against the stub server that the base class starts. Each
 * test builds an XML body with RequestParserXml, posts it through OkHttpHelper with a request
 * code, and waits with body(), which checks that code and a SUCCESS result. It then parses the XML
 * answer with ParseUtil.XmlToBean and asserts on the stub's data. Answers are taken from a queue
 * in arrival order, so each request is awaited before the next is posted, which also lets one code
 * such as 3000 be reused.
 */
package com.nornezo.sdk.https;

import com.nornezo.sdk.StubServerTestBase;
import com.nornezo.sdk.models.catalog.ContentDetail;
import com.nornezo.sdk.models.catalog.ContentDetailResponse;
import com.nornezo.sdk.models.catalog.ContentResponse;
import com.nornezo.sdk.models.catalog.FoldersResponse;
import com.nornezo.sdk.models.catalog.HotwordResponse;
import com.nornezo.sdk.models.catalog.ScheduleItem;
import com.nornezo.sdk.models.catalog.ScheduleResponse;
import com.nornezo.sdk.models.catalog.Topic;
import com.nornezo.sdk.models.catalog.TopicResponse;
import com.nornezo.sdk.req.RequestParserXml;
import com.nornezo.sdk.req.ResponseResult;
import com.nornezo.sdk.utils.ParseUtil;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CatalogRequestTest extends StubServerTestBase {
	private static final String URL = "http://catalog.example:8080/catalog_service/catalog";

	@Test
	public void foldersAndRelativeFolders() throws Exception {
		// The last argument comes back as Message.what, which body(3001) compares.
		OkHttpHelper.doPost(context(), handler, URL, RequestParserXml.requestFolder("1002292"), 3001);
		FoldersResponse folder = ParseUtil.XmlToBean(body(3001), FoldersResponse.class);
		assertEquals("华语大剧", folder.getContents().get(0).name);

		// Also posts through getInstance(), to the media_catalog path.
		OkHttpHelper.getInstance().doPost(context(), handler, "http://catalog.example:8080/media_catalog/catalog",
				RequestParserXml.requestRelativeFolder("1002336"), 2000);
		FoldersResponse children = ParseUtil.XmlToBean(body(2000), FoldersResponse.class);
		assertEquals(6, children.getContents().size());
		assertEquals("1002337", children.getContents().get(2).code);
		// visible is a string, and the sixth child carries "0".
		assertEquals("0", children.getContents().get(5).visible);
	}

	@Test
	public void relativeContentIsPagedAndFiltered() throws Exception {
		OkHttpHelper.doPost(context(), handler, "http://catalog.example:8080/content_catalog/catalog",
				RequestParserXml.requestRelativeContent("1002332", "", "", "", "", "", "2", "3"), 7);
		ContentResponse page2 = ParseUtil.XmlToBean(body(7), ContentResponse.class);
		// The total of 7 exceeds the 3 contents returned, so the stub answers with a slice; the
		// final arguments here are 2 and 3.
		assertEquals(7, page2.contents.items);
		assertEquals(3, page2.getContents().size());
		assertEquals("F1", page2.getContents().get(0).code);
		assertEquals("1002332", page2.getContents().get(0).folder_code);
		// Image types are strings; the third image has type "3".
		assertEquals("3", page2.getContents().get(0).getImageFiles().get(2).type);

		OkHttpHelper.doPost(context(), handler, URL,
				RequestParserXml.requestRelativeContent("1002304", "内地", "", "", "", "", "1", "6"), 205);
		ContentResponse china = ParseUtil.XmlToBean(body(205), ContentResponse.class);
		assertEquals(2, china.getContents().size());
		assertEquals("沙湖之夜", china.getContents().get(0).name);

		OkHttpHelper.doPost(context(), handler, URL,
				RequestParserXml.requestRelativeContent("1002301", "", "", "", "", "", "1", "6"), 103);
		// items on a single content is the string "4", unlike the numeric total on the response.
		assertEquals("4", ParseUtil.XmlToBean(body(103), ContentResponse.class).getContents().get(0).items);
	}

	@Test
	public void contentDetailOfSeriesFilmAndLive() throws Exception {
		OkHttpHelper.doPost(context(), handler, URL, RequestParserXml.requestContent("S2", "-1", "1002301", "-1"), 3000);
		ContentDetail series = ParseUtil.XmlToBean(body(3000), ContentDetailResponse.class).getContentDetail();
		assertEquals("电视剧", series.type);
		assertEquals("1002301", series.refCode);
		assertEquals(3, series.getSeriesItems().size());
		assertEquals("2", series.getSeriesItems().get(1).index);
		assertTrue(series.getSeriesItems().get(1).getMediaFiles().get(0).url.contains("/media/play.m3u8?c=S2_2"));

		OkHttpHelper.doPost(context(), handler, URL, RequestParserXml.requestContent("F2", "-1", "", "-1"), 3000);
		ContentDetail film = ParseUtil.XmlToBean(body(3000), ContentDetailResponse.class).getContentDetail();
		assertEquals(2, film.getMediaFiles().size());
		// A film holds media files directly and an empty, not null, series list, since isEmpty is
		// called on it.
		assertTrue(film.getSeriesItems().isEmpty());

		OkHttpHelper.doPost(context(), handler, URL, RequestParserXml.requestContent("L1", "-1", "1002384", "-1"), 3000);
		ContentDetail live = ParseUtil.XmlToBean(body(3000), ContentDetailResponse.class).getContentDetail();
		// Live content is checked through the play_url of its first channel.
		assertTrue(live.getChannels().get(0).play_url.contains("channel=CH1"));
	}

	@Test
	public void topicContentSearchAndHotwords() throws Exception {
		// Request code 0 is handled like any other.
		OkHttpHelper.doPost(context(), handler, URL, RequestParserXml.requestTopicContent("1002309", "T1", "黄河专题", "1", "2"), 0);
		TopicResponse topics = ParseUtil.XmlToBean(body(0), TopicResponse.class);
		Topic topic = topics.getContents().get(0);
		assertEquals("T1", topic.topicCode);
		assertEquals(5, topics.getItems());
		assertEquals(2, topic.getTopicItems().size());
		assertEquals("黄河人家", topic.getTopicItems().get(0).name);

		OkHttpHelper.doPost(context(), handler, URL, RequestParserXml.requestSearch("黄河", "", "1", "12"), 1);
		ContentResponse found = ParseUtil.XmlToBean(body(1), ContentResponse.class);
		assertEquals(2, found.getContents().size());

		OkHttpHelper.doPost(context(), handler, URL, RequestParserXml.requestHotword("3"), 2);
		List<String> words = ParseUtil.XmlToBean(body(2), HotwordResponse.class).getHotwords();
		assertEquals(3, words.size());
		assertEquals("贺兰山下", words.get(0));
	}

	@Test
	public void channelScheduleForATimeSpan() throws Exception {
		OkHttpHelper.doPost(context(), handler, URL,
				RequestParserXml.requestChannel("CH1", "20240101070000", "20240101130000"), 4);
		List<ScheduleItem> items = ParseUtil.XmlToBean(body(4), ScheduleResponse.class).getScheduleItems();
		assertEquals(3, items.size());
		assertEquals("早间新闻", items.get(0).name);
		assertEquals("20240101080000", items.get(1).begin_time);
		assertEquals("午间新闻", items.get(2).name);
	}

	@Test
	public void mistakesAndFailuresReachTheCaller() throws Exception {
		// An unknown folder still arrives as a transport SUCCESS; the error shows only when
		// parsing.
		OkHttpHelper.doPost(context(), handler, URL, RequestParserXml.requestRelativeContent("999", "", "", "", "", "", "1", "6"), 9);
		String answer = body(9);
		try {
			ParseUtil.XmlToBean(answer, ContentResponse.class);
			fail();
		} catch (IllegalStateException e) {
			// XmlToBean turns the service's error answer into an IllegalStateException whose
			// message holds that text.
			assertTrue(e.getMessage().contains("目录不存在"));
		}

		OkHttpHelper.doPost(context(), handler, "http://catalog.example:8080/no_such/service", "<x/>", 10);
		// answer() is used instead of body() because body() would fail on the FAILURE result from
		// the unknown path.
		assertEquals(ResponseResult.FAILURE, ResponseResult.valueOf(answer(10).arg1));

		// A cancelled request must deliver no answer: body(12) takes the first queued answer and
		// asserts that its code is 12.
		OkHttpHelper.doPost(context(), handler, URL, RequestParserXml.requestFolder("1002292"), 11).cancel();
		OkHttpHelper.doPost(context(), handler, URL, RequestParserXml.requestFolder("1002292"), 12);
		assertFalse(ParseUtil.XmlToBean(body(12), FoldersResponse.class).getContents().isEmpty());
	}
}
