package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.StubServer.str;

/**
 * User-centre part of the stub server: {"cmd":..,"verification":{"openId":..},"value":BASE64(JSON)} in,
 * {"code":0,"msg":..,"result":..} out. Collections, history and downloads are kept per openId while the
 * server runs. Sign-in is a plain stand-in: sendSmsCode sends no SMS, it logs the code it made (also
 * StubServer.smsCode(phone)); oneLogin accepts that code and returns the user for the number.
 */
final class UserCentre {
	static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	private static final Map<String, Map<String, List<JsonObject>>> users = new HashMap<>();
	private static final Random random = new Random();
	private static int nextId = 1;

	static synchronized JsonObject answer(String body) {
		JsonObject req = StubServer.parseObject(body);
		String cmd = str(req, "cmd");
		JsonElement ver = req.get("verification");
		String openId = ver != null && ver.isJsonObject() ? str(ver.getAsJsonObject(), "openId") : "";
		JsonElement value;
		try {
			value = JsonParser.parseString(new String(Base64.getDecoder().decode(str(req, "value")), StandardCharsets.UTF_8));
			if (value.isJsonPrimitive()) {
				value = JsonParser.parseString(value.getAsString());
			}
		} catch (RuntimeException e) {
			return result(400, "参数错误", null);
		}
		JsonObject v = value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
		if (cmd.equals("sendSmsCode")) {
			String phone = str(v, "phone");
			if (!phone.matches("1\\d{10}")) {
				return result(1, "手机号码格式错误", null);
			}
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(phone, code);
			System.out.println("[stub server] sign-in code for " + phone + ": " + code);
			return result(0, "短信已发送", null);
		}
		if (cmd.equals("oneLogin")) {
			String phone = str(v, "phone");
			if (!str(v, "sms_code").equals(smsCodes.get(phone))) {
				return result(1, "验证码错误", null);
			}
			smsCodes.remove(phone);
			JsonObject user = new JsonObject();
			user.addProperty("openId", "U" + phone);
			user.addProperty("phone", phone);
			return result(0, "登录成功", user);
		}
		String lower = cmd.toLowerCase();
		String kind = lower.contains("collection") ? "collection" : lower.contains("history") ? "history"
				: lower.contains("download") ? "download" : null;
		if (kind == null) {
			return result(404, "未知命令: " + cmd, null);
		}
		if (openId.isEmpty()) {
			return result(401, "用户未登录", null);
		}
		List<JsonObject> list = users.computeIfAbsent(openId, k -> new HashMap<>()).computeIfAbsent(kind, k -> new ArrayList<>());
		String idField = kind + "_id";
		if (cmd.startsWith("add")) {
			JsonObject old = find(list, v);
			String id = old == null ? String.valueOf(nextId++) : str(old, idField);
			list.remove(old);
			v.addProperty(idField, id);
			v.addProperty("update_time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			list.add(0, v);
			return result(0, "成功", id);
		}
		if (cmd.startsWith("identification")) {
			return result(0, "成功", find(list, v));
		}
		if (cmd.endsWith("List")) {
			int size = Math.max(1, number(str(v, "page_size"), 10));
			int from = (Math.max(1, number(str(v, "page_index"), 1)) - 1) * size;
			JsonArray page = new JsonArray();
			for (int i = from; i < Math.min(list.size(), from + size); i++) {
				page.add(list.get(i));
			}
			return result(0, "成功", page);
		}
		// modify / delete: by ids:[..] or by the record's own id
		List<String> ids = new ArrayList<>();
		if (v.has("ids")) {
			v.getAsJsonArray("ids").forEach(e -> ids.add(e.getAsString()));
		} else {
			ids.add(str(v, idField));
		}
		int done = 0;
		for (JsonObject o : new ArrayList<>(list)) {
			if (ids.contains(str(o, idField))) {
				done++;
				list.remove(o);
				if (cmd.startsWith("modify")) {
					for (Map.Entry<String, JsonElement> e : v.entrySet()) {
						if (!e.getKey().equals("ids")) {
							o.add(e.getKey(), e.getValue());
						}
					}
					o.addProperty("update_time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
					list.add(0, o);
				}
			}
		}
		return done == 0 ? result(404, "记录不存在", null) : result(0, "成功", ids.get(0));
	}

	private static JsonObject find(List<JsonObject> list, JsonObject v) {
		for (JsonObject o : list) {
			if (str(o, "content_id").equals(str(v, "content_id"))
					&& str(o, "parent_content_id").equals(str(v, "parent_content_id"))) {
				return o;
			}
		}
		return null;
	}

	private static int number(String text, int fallback) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static JsonObject result(int code, String msg, Object result) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		if (result instanceof String) {
			o.addProperty("result", (String) result);
		} else if (result != null) {
			o.add("result", (JsonElement) result);
		}
		return o;
	}
}
