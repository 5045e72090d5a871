/*
 * Turns server replies into model beans along two paths. XmlToBean parses the XML with DOM, checks
 * the result element, converts the body element into a gson JSON tree with toJson and binds that
 * tree through xmlGson. JsonToBean and BeanToJson use the plain gson instance. The collection
 * adapter in xmlGson lets a List field accept one element as well as several, matching how toJson
 * only builds arrays for repeated tags.
 */
package com.nornezo.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 应答解析. 目录服务的 XML 应答形如
 * {@code <message><header .../><result code="0" description=""/><body><contents items="2"><content code=".." name="..">
 * <imageFiles type="1" url=".."/></content>...</contents></body></message>}:
 * body 的内容绑定到模型, 元素名、属性名即字段名, 同名元素重复出现为列表(单个也可); result 的 code 不为 "0" 时抛出带 description 的异常.
 * 用户中心、订购、升级的应答为 JSON, 用 gson 解析.
 */
public class ParseUtil {

	/**
	 * HTML escaping is off, so characters such as < and = stay literal in serialized JSON.
	 */
	private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	/**
	 * Same gson plus a factory that lets collection fields accept a lone value as well as an
	 * array.
	 */
	private static final Gson xmlGson = new GsonBuilder().registerTypeAdapterFactory(new TypeAdapterFactory() {
		@Override
		public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
			// Any non-collection type returns null, so gson falls back to its normal adapter for
			// it.
			if (!Collection.class.isAssignableFrom(type.getRawType())) {
				return null;
			}
			final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
			final TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
			return new TypeAdapter<T>() {
				@Override
				public void write(JsonWriter out, T value) throws IOException {
					delegate.write(out, value);
				}

				@Override
				public T read(JsonReader in) throws IOException {
					// Reads the raw tree first and wraps a single object or primitive in a
					// one-element array, so one content element still binds to a list of one; JSON
					// null stays null.
					JsonElement e = elements.read(in);
					if (!e.isJsonArray() && !e.isJsonNull()) {
						JsonArray list = new JsonArray();
						list.add(e);
						e = list;
					}
					return delegate.fromJsonTree(e);
				}
			};
		}
	}).create();

	/**
	 * Unparseable XML throws IllegalArgumentException before the result code is ever looked at.
	 */
	public static <T> T XmlToBean(String xml, Class<T> clazz) {
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalArgumentException("数据解析失败", e);
		}
		Element result = child(root, "result");
		// A reply with no result element is accepted; only a present one whose code is not "0"
		// fails.
		if (result != null && !"0".equals(result.getAttribute("code"))) {
			throw new IllegalStateException(result.getAttribute("description"));
		}
		Element body = child(root, "body");
		JsonElement tree = body == null ? null : toJson(body);
		// A missing body, or a body that converts to plain text, binds an empty object, so the
		// bean comes back with default fields instead of null.
		return xmlGson.fromJson(tree != null && tree.isJsonObject() ? tree : new JsonObject(), clazz);
	}

	public static <T> T JsonToBean(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	public static String BeanToJson(Object bean) {
		return gson.toJson(bean);
	}

	/**
	 * Looks at direct children only and returns the first match; deeper elements of the same name
	 * are ignored.
	 */
	private static Element child(Element parent, String name) {
		NodeList list = parent.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);
			if (node instanceof Element && name.equals(node.getNodeName())) {
				return (Element) node;
			}
		}
		return null;
	}

	/**
	 * Recursive: attributes become string properties, child elements become nested values keyed by
	 * tag name, and a repeated tag turns that key into an array, e.g. two content children give
	 * content: [a, b] and a third is appended to that array.
	 */
	private static JsonElement toJson(Element element) {
		NamedNodeMap attrs = element.getAttributes();
		NodeList children = element.getChildNodes();
		JsonObject obj = new JsonObject();
		for (int i = 0; i < attrs.getLength(); i++) {
			obj.addProperty(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		}
		boolean leaf = true;
		for (int i = 0; i < children.getLength(); i++) {
			if (!(children.item(i) instanceof Element)) {
				continue;
			}
			leaf = false;
			Element c = (Element) children.item(i);
			JsonElement value = toJson(c);
			JsonElement old = obj.get(c.getNodeName());
			if (old == null) {
				obj.add(c.getNodeName(), value);
			} else if (old.isJsonArray()) {
				old.getAsJsonArray().add(value);
			} else {
				JsonArray list = new JsonArray();
				list.add(old);
				list.add(value);
				obj.add(c.getNodeName(), list);
			}
		}
		// An element with neither attributes nor child elements becomes its text, so a name
		// element holding x binds to a String field; text beside children or attributes is
		// dropped.
		if (leaf && attrs.getLength() == 0) {
			return new JsonPrimitive(element.getTextContent());
		}
		return obj;
	}
}
