package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import static stubserver.StubServer.str;

/**
 * Catalog part of the stub server: answers the XML commands of RequestParserXml from the data file,
 * in the shape ParseUtil.XmlToBean reads: {@code <message><header/><result code="0" description=""/><body>..</body></message>},
 * values as attributes named like the model fields, lists as repeated elements. Errors: result code != 0.
 */
final class Catalog {
	private static final String TIME = "yyyyMMddHHmmss";

	static String answer(String body, String media) {
		Element req;
		try {
			req = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(body))).getDocumentElement();
		} catch (Exception e) {
			return message("", 400, "请求格式错误", "");
		}
		Element header = (Element) req.getElementsByTagName("header").item(0);
		String cmd = header == null ? "" : header.getAttribute("command");
		StringBuilder sb = new StringBuilder();
		String code = text(req, "code");
		switch (cmd) {
			case "FOLDER_QUERY":
			case "RELATIVE_FOLDER_QUERY": {
				JsonObject folder = StubServer.folders.get(code);
				if (folder == null) {
					return message(cmd, 404, "目录不存在: " + code, "");
				}
				List<JsonObject> list = new ArrayList<>();
				if (cmd.equals("FOLDER_QUERY")) {
					list.add(folder);
				} else {
					for (JsonObject f : StubServer.folders.values()) {
						if (code.equals(str(f, "parent"))) {
							list.add(f);
						}
					}
				}
				el(sb, "folders", false, "items", "" + list.size());
				for (JsonObject f : list) {
					el(sb, "folder", true, "code", str(f, "code"), "name", str(f, "name"), "visible", str(f, "visible"),
							"parent_code", str(f, "parent"));
				}
				sb.append("</folders>");
				break;
			}
			case "RELATIVE_CONTENT_QUERY": {
				JsonObject folder = StubServer.folders.get(code);
				if (folder == null) {
					return message(cmd, 404, "目录不存在: " + code, "");
				}
				// The app writes a null country (no filter) as "null".
				String country = text(req, "country").equals("null") ? "" : text(req, "country");
				String second = text(req, "secondItem");
				List<JsonObject> list = new ArrayList<>();
				for (JsonElement e : folder.getAsJsonArray("contents")) {
					JsonObject c = StubServer.contents.get(e.getAsString());
					if ((country.isEmpty() || country.equals(str(c, "country")))
							&& (second.isEmpty() || Arrays.asList(second.split(",")).contains(str(c, "subCategory")))) {
						list.add(c);
					}
				}
				contents(sb, page(list, req), list.size(), code, media);
				break;
			}
			case "CONTENT_SEARCH": {
				String name = text(req, "content-name");
				String type = text(req, "type");
				List<JsonObject> list = new ArrayList<>();
				for (JsonObject c : StubServer.contents.values()) {
					if (str(c, "name").contains(name) && (type.isEmpty() || type.equals(str(c, "type")))) {
						list.add(c);
					}
				}
				contents(sb, page(list, req), list.size(), "", media);
				break;
			}
			case "CONTENT_QUERY": {
				JsonObject c = StubServer.contents.get(code);
				if (c == null) {
					return message(cmd, 404, "节目不存在: " + code, "");
				}
				detail(sb, c, text(req, "folder-code"), media);
				break;
			}
			case "TOPICS_CONTENT_QUERY": {
				String topicCode = text(req, "topicsCode");
				List<JsonObject> topics = new ArrayList<>();
				for (JsonElement e : StubServer.data.getAsJsonArray("topics")) {
					JsonObject t = e.getAsJsonObject();
					if (topicCode.isEmpty() ? code.equals(str(t, "folder")) : topicCode.equals(str(t, "code"))) {
						topics.add(t);
					}
				}
				if (topics.isEmpty()) {
					return message(cmd, 404, "专题不存在: " + topicCode, "");
				}
				el(sb, "topics", false, "items", "" + topics.get(0).getAsJsonArray("items").size());
				for (JsonObject t : topics) {
					el(sb, "topic", false, "topicCode", str(t, "code"), "topicName", str(t, "name"));
					List<JsonObject> items = new ArrayList<>();
					for (JsonElement e : t.getAsJsonArray("items")) {
						items.add(StubServer.contents.get(e.getAsString()));
					}
					for (JsonObject c : page(items, req)) {
						content(sb, "topicItems", c, str(t, "code"), media);
					}
					sb.append("</topic>");
				}
				sb.append("</topics>");
				break;
			}
			case "QUERY_HOTWORD": {
				List<JsonElement> words = new ArrayList<>();
				StubServer.data.getAsJsonArray("hotwords").forEach(words::add);
				words = words.subList(0, Math.min(words.size(), number(text(req, "top-number"), words.size())));
				el(sb, "hotwords", false, "items", "" + words.size());
				for (JsonElement w : words) {
					el(sb, "hotword", true, "name", w.getAsString());
				}
				sb.append("</hotwords>");
				break;
			}
			case "CHANNEL_SCHEDULE_QUERY": {
				JsonObject ch = StubServer.channels.get(code);
				if (ch == null) {
					return message(cmd, 404, "频道不存在: " + code, "");
				}
				schedule(sb, ch, text(req, "begin-time"), text(req, "end-time"));
				break;
			}
			default:
				return message(cmd, 400, "不支持的命令: " + cmd, "");
		}
		return message(cmd, 0, "", sb.toString());
	}

	private static String message(String cmd, int code, String description, String body) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		el(sb, "message", false, "module", "CATALOG_SERVICE", "version", "1.0");
		el(sb, "header", true, "action", "RESPONSE", "command", cmd);
		el(sb, "result", true, "code", "" + code, "description", description);
		return sb.append("<body>").append(body).append("</body></message>").toString();
	}

	private static void contents(StringBuilder sb, List<JsonObject> page, int total, String folder, String media) {
		el(sb, "contents", false, "items", "" + total);
		for (JsonObject c : page) {
			content(sb, "content", c, folder, media);
		}
		sb.append("</contents>");
	}

	private static void content(StringBuilder sb, String tag, JsonObject c, String folder, String media) {
		String code = str(c, "code");
		el(sb, tag, false, "code", code, "name", str(c, "name"), "type", str(c, "type"), "folder_code", folder,
				"thumbnail", media + str(StubServer.data, "image"), "tags", str(c, "tags"),
				"viewpoints", str(c, "viewpoints"), "items", str(c, "episodes"), "update_items", str(c, "updated"),
				"activity", str(c, "activity"), "category", str(c, "category"), "subCategory", str(c, "subCategory"),
				"staticUrl", c.has("staticPage") ? media + str(c, "staticPage") : "");
		images(sb, media);
		sb.append("</").append(tag).append('>');
	}

	private static void detail(StringBuilder sb, JsonObject c, String folder, String media) {
		String code = str(c, "code");
		if (folder.isEmpty() || folder.equals("-1")) {
			folder = "";
			for (JsonObject f : StubServer.folders.values()) {
				if (f.getAsJsonArray("contents").toString().contains("\"" + code + "\"")) {
					folder = str(f, "code");
					break;
				}
			}
		}
		el(sb, "content", false, "code", code, "name", str(c, "name"), "type", str(c, "type"), "refCode", folder,
				"description", str(c, "description"), "director", str(c, "director"), "actor", str(c, "actor"),
				"country", str(c, "country"), "items", str(c, "episodes"), "update_items", str(c, "updated"));
		images(sb, media);
		if (c.has("updated")) {
			for (int i = 1; i <= c.get("updated").getAsInt(); i++) {
				el(sb, "seriesItems", false, "code", code + "_" + i, "index", "" + i, "item_name", str(c, "name") + " 第" + i + "集");
				mediaFiles(sb, code + "_" + i, media);
				sb.append("</seriesItems>");
			}
		} else if ("直播".equals(str(c, "type"))) {
			el(sb, "channels", true, "code", str(c, "tags"), "name", str(c, "name"),
					"play_url", media + str(StubServer.data, "media") + "?channel=" + str(c, "tags"));
		} else {
			mediaFiles(sb, code, media);
		}
		sb.append("</content>");
	}

	private static void images(StringBuilder sb, String media) {
		for (int t = 1; t <= 8; t++) {
			el(sb, "imageFiles", true, "type", "" + t, "url", media + str(StubServer.data, "image"));
		}
	}

	private static void mediaFiles(StringBuilder sb, String code, String media) {
		String url = media + "play.m3u8?c=" + code;
		el(sb, "mediaFiles", true, "code", code + "_sd", "definition", "标清", "bitrate", "800", "format", "m3u8", "url", url + "&b=800");
		el(sb, "mediaFiles", true, "code", code + "_hd", "definition", "高清", "bitrate", "1500", "format", "m3u8", "url", url + "&b=1500");
	}

	/** A channel's programmes (the data file holds one day, repeated each day) overlapping [begin, end). */
	private static void schedule(StringBuilder sb, JsonObject ch, String beginText, String endText) {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		Date begin = time(beginText, day.getTime());
		day.setTime(begin);
		Date end = time(endText, new Date(begin.getTime() + 24L * 3600 * 1000));
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		List<String[]> items = new ArrayList<>();
		SimpleDateFormat out = new SimpleDateFormat(TIME);
		List<JsonElement> programmes = new ArrayList<>();
		ch.getAsJsonArray("schedule").forEach(programmes::add);
		for (int d = 0; d < 7 && day.getTime().before(end); d++, day.add(Calendar.DATE, 1)) {
			for (int i = 0; i < programmes.size(); i++) {
				Date from = at(day, programmes.get(i));
				Date to = i + 1 < programmes.size() ? at(day, programmes.get(i + 1)) : new Date(day.getTimeInMillis() + 24L * 3600 * 1000);
				if (to.after(begin) && from.before(end)) {
					items.add(new String[]{programmes.get(i).getAsJsonArray().get(1).getAsString(), out.format(from), out.format(to)});
				}
			}
		}
		el(sb, "schedules", false, "channel_code", str(ch, "code"), "items", "" + items.size());
		for (String[] p : items) {
			el(sb, "schedule", true, "channel_code", str(ch, "code"), "name", p[0], "begin_time", p[1], "end_time", p[2]);
		}
		sb.append("</schedules>");
	}

	private static Date at(Calendar day, JsonElement programme) {
		String[] hm = programme.getAsJsonArray().get(0).getAsString().split(":");
		return new Date(day.getTimeInMillis() + (Integer.parseInt(hm[0]) * 60L + Integer.parseInt(hm[1])) * 60000L);
	}

	private static Date time(String text, Date fallback) {
		for (String f : new String[]{TIME, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
			SimpleDateFormat format = new SimpleDateFormat(f);
			format.setLenient(false);
			try {
				return format.parse(text.trim());
			} catch (ParseException ignored) {
			}
		}
		return fallback;
	}

	private static List<JsonObject> page(List<JsonObject> list, Element req) {
		int size = Math.max(1, number(text(req, "page-items"), 12));
		int from = (Math.max(1, number(text(req, "page-index"), 1)) - 1) * size;
		return from >= list.size() ? new ArrayList<JsonObject>() : list.subList(from, Math.min(list.size(), from + size));
	}

	private static int number(String text, int fallback) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static String text(Element req, String tag) {
		Node n = req.getElementsByTagName(tag).item(0);
		return n == null ? "" : n.getTextContent().trim();
	}

	private static void el(StringBuilder sb, String tag, boolean close, String... attrs) {
		sb.append('<').append(tag);
		for (int i = 0; i + 1 < attrs.length; i += 2) {
			if (!attrs[i + 1].isEmpty()) {
				sb.append(' ').append(attrs[i]).append("=\"").append(attrs[i + 1].replace("&", "&amp;")
						.replace("<", "&lt;").replace("\"", "&quot;")).append('"');
			}
		}
		sb.append(close ? "/>" : ">");
	}
}
