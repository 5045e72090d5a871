/*
 * Builds request payloads for two kinds of service calls, plus a player-query URL. Catalog queries
 * are XML strings: each builder appends getHeader with a command constant from RequestUrlAndCmd,
 * then a body element assembled by concatenating its arguments, then getEnd, so the result is one
 * message element preceded by an XML declaration. User-center operations instead produce small
 * JSON texts, most of which are passed with a timestamp to SecurityUtil.encrypt. postString and
 * postUserString build an outer JSON envelope with cmd, verification and value fields.
 */
package com.nornezo.sdk.req;

import com.nornezo.sdk.models.userCenter.UCJsonObj;
import com.nornezo.sdk.utils.ParseUtil;
import com.nornezo.sdk.utils.StringUtil;

import it.sauronsoftware.SecurityUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * All members are static and no fields are kept, so the builders do not depend on one another's
 * calls.
 */
public class RequestParserXml{
	
	/**
	 * 获取目录xml
	 * @param code 目录编码
	 * @return
	 */
	public static String requestFolder(String code) {
		StringBuffer buffer = new StringBuffer();
		buffer.delete(0, buffer.length());
		// The command passed to getHeader sets the header's command attribute; the body elements
		// that follow are specific to that command.
		buffer.append(getHeader(RequestUrlAndCmd.COMMAND_TYPE_FOLDER_QUERY));
		// The site-code is a fixed literal in the catalog bodies, not a parameter. A null code is
		// written as the text null, because string concatenation converts it that way.
		buffer.append("<body>" + "<folders>" + "<folder>" + "<code>" + code
				+ "</code>" + "<site-code>1002289</site-code>" + "</folder>"
				+ "</folders>" + "</body>");
		// getEnd closes the message element opened by getStart inside getHeader, so it must come
		// after the body.
		buffer.append(getEnd());
		return buffer.toString();
	}

	/**
	 * 关联目录xml
	 * @param code 目录编码
	 * @return
	 */
	public static String requestRelativeFolder(String code) {
		StringBuffer buffer = new StringBuffer();
		buffer.delete(0, buffer.length());
		// The body is identical to requestFolder's; only the header command differs.
		buffer.append(getHeader(RequestUrlAndCmd.COMMAND_TYPE_RELATIVE_FOLDER_QUERY));
		buffer.append("<body>" + "<folders>" + "<folder>" + "<code>" + code + "</code>" + "<site-code>1002289</site-code>"
				+ "</folder>" + "</folders>" + "</body>");
		buffer.append(getEnd());
		return buffer.toString();
	}
	
	/**
	 * 热点关联请求xml
	 * @param code 目录编码
	 * @param country 国家
	 * @param online_time 排序中的上架时间
	 * @param order_type 排序类型
	 * @param largeItem 类型一级
	 * @param secondItem 类型二级
	 * @param page_index 当前页数
	 * @param page_items 每页条数
	 * @return
	 */
	public static String requestRelativeContent(String code,String country,String online_time,String order_type,String largeItem,String secondItem,String page_index,String page_items) {
		StringBuffer buffer = new StringBuffer();
		buffer.delete(0, buffer.length());
		buffer.append(getHeader(RequestUrlAndCmd.COMMAND_TYPE_RELATIVE_CONTENT_QUERY));
		// All eight values are inserted in this fixed element order. An empty string yields an
		// empty element such as <country></country> rather than dropping it.
		buffer.append("<body>" + "<folders>" + "<folder>" +
				"<code>"  + code + "</code>" + 
				"<site-code>1002289</site-code>" + 
				"<country>" + country + "</country>" + 
				"<online-time>" + online_time + "</online-time>" + 
				"<order-type>" + order_type + "</order-type>" + 
				"<largeItem>" + largeItem + "</largeItem>" + 
				"<secondItem>" + secondItem + "</secondItem>" + 
				"<page-index>" + page_index + "</page-index>" + 
				"<page-items>" + page_items + "</page-items>" + 
				"</folder>" + 
		"</folders>" + 
		"</body>");
		buffer.append(getEnd());
		return buffer.toString();
	}

	/**
	 * 内容查询请求xml
	 * @param code	内容编码
	 * @param items_index
	 * @param folder_code	目录编码
	 * @param format
	 * @return
	 * 
	 *         <body><contents><content><code>CP_10299</code><site-code>1002289</site-code>
	 *         <items-index></items-index><folder-code></folder-code><format></format></content></contents></body>
	 */

	public static String requestContent(String code, String items_index, String folder_code, String format) {
		StringBuffer buffer = new StringBuffer();
		buffer.delete(0, buffer.length());
		buffer.append(getHeader(RequestUrlAndCmd.COMMAND_TYPE_CONTENT_QUERY));
		// As the javadoc sample shows, items_index, folder_code and format may be empty strings;
		// their elements are still emitted, just empty.
		buffer.append("<body><contents>" + 
				"<content>" +
				"<code>" + code + "</code>" +
				"<site-code>1002289</site-code>" +
				"<items-index>" + items_index + "</items-index>" +
				"<folder-code>" + folder_code + "</folder-code>" +
				"<format>" + format + "</format>" +
				"</content>" + 
		"</contents>" + 
		"</body>");
		buffer.append(getEnd());
		return buffer.toString();

	}
	
	/**
	 * 频道列表查询请求xml
	 * @param code
	 * @param start_time
	 * @param end_time
	 * @return
	 */
	public static String requestChannel(String code, String start_time, String end_time) {
		StringBuffer buffer = new StringBuffer();
		buffer.delete(0, buffer.length());
		buffer.append(getHeader(RequestUrlAndCmd.COMMAND_TYPE_CHANNEL_SCHEDULE_QUERY));
		// Unlike the folder and content bodies, the channel body has no site-code element;
		// start_time and end_time go into begin-time and end-time.
		buffer.append("<body>" + "<channels>" + "<channel>" + "<code>" + code + "</code>"
				+ "<begin-time>" + start_time + "</begin-time>"
				+ "<end-time>" + end_time + "</end-time>" + "</channel>"
				+ "</channels>" + "</body>");
		buffer.append(getEnd());
		return buffer.toString();

	}

	/**
	 * 获取专题列表请求xml
	 * @param code
	 * @param topicsCode
	 * @param topicsName
	 * @param page_index
	 * @param page_items
	 * @return
	 */
	public static String requestTopicContent(String code, String topicsCode,String topicsName, String page_index, String page_items) {
		StringBuffer buffer = new StringBuffer();
		buffer.delete(0, buffer.length());
		buffer.append(getHeader(RequestUrlAndCmd.COMMAND_TYPE_TOPICS_CONTENT_QUERY));
		// Paging is passed as strings and appears verbatim, so page_index "1" and page_items "12"
		// become <page-index>1</page-index><page-items>12</page-items>.
		buffer.append("<body><folders>" + 
				"<folder>" + "<code>" + code + "</code>" + 
				"<topicsCode>" + topicsCode + "</topicsCode>" +
				"<topicsName>" + topicsName + "</topicsName>" + 
				"<site-code>1002289</site-code>" + 
				"<page-index>" + page_index + "</page-index>" + 
				"<page-items>" + page_items + "</page-items>" + 
				"</folder>" + 
		"</folders>" + "</body>");
		buffer.append(getEnd());
		return buffer.toString();
	}

	/**
	 * 获取搜索请求xml
	 * @param keyword
	 * @param type
	 * @param index
	 * @param item
	 * @return
	 * <message module="CATALOG_SERVICE" version="1.0"><header action="REQUEST" command="CONTENT_SEARCH"
        sequence="20121030212732_103861"
        component-id="SYSTEM2" component-type="THIRD_PARTY_SYSTEM"/>
    <body><searcher>
    <site-code>1002289</site-code>
    <folder-code></folder-code>
    <content-name>盗梦空间</content-name>
    <director></director>
    <actor></actor>
    <country></country>
    <keyword></keyword>
    <type>MOVIE</type>
    <movie-type></movie-type>
    <sort-type></sort-type>
    <page-index>1</page-index>
    <page-items>12</page-items>
    </searcher></body>
	 */
	public static String requestSearch(String keyword, String type, String index, String item) {
		StringBuffer buffer = new StringBuffer();
		buffer.delete(0, buffer.length());
		buffer.append(getHeader(RequestUrlAndCmd.COMMAND_TYPE_CONTENT_SEARCH));
		// Only content-name, type and the paging fields are filled; the other searcher elements
		// are always sent empty. The keyword passes through escapeXml, so an & or < in a title is
		// written as an entity. A null keyword stays null and is written as the text null.
		buffer.append("<body><searcher>" + "<site-code>1002289</site-code>" + "<folder-code></folder-code>"
				+ "<content-name>" + escapeXml(keyword) + "</content-name>" + "<director></director>" + "<actor></actor>"
				+ "<country></country>" + "<keyword></keyword>" + "<type>" + type + "</type>" + "<movie-type></movie-type>"
				+ "<sort-type></sort-type>" + "<page-index>" + index + "</page-index>" + "<page-items>" + item
				+ "</page-items>" + "</searcher></body>");
		buffer.append(getEnd());
		return buffer.toString();
	}
	
	/**
	 * 搜索关键词请求xml
	 * @param top_num
	 * @return
	 * <message module="CATALOG_SERVICE" version="1.0">
					<header action="REQUEST" command="QUERY_HOTWORD" sequence="20121030212732_103861" component-id="SYSTEM2" 
					component-type="THIRD_PARTY_SYSTEM" /> 
					<body> 
					<hotword> 
					<top-number>12</top-number> 
					</hotword> 
					</body> 
					</message>	 
	 */
	public static String requestHotword(String top_num) {
		StringBuffer buffer = new StringBuffer();
		buffer.delete(0, buffer.length());
		buffer.append(getHeader(RequestUrlAndCmd.COMMAND_TYPE_HOTWORD_QUERY));
		// top_num becomes the top-number element, e.g. "12" gives <top-number>12</top-number>.
		buffer.append("<body>" + "<hotword>" + "<top-number>" + top_num
				+ "</top-number>" + "</hotword>" + "</body>");
		buffer.append(getEnd());
		return buffer.toString();
	}

	public static String requestUpdata(String key) {
		StringBuffer jsonObj = StringUtil.getStringBuffer();
		// The key name code is unquoted and only the value is quoted; for key abc the result is
		// {code:"abc"}.
		jsonObj.append("{code:\"" + key + "\"}");
		return jsonObj.toString();
	}

	public static String requestPlayer(String province) {
		StringBuffer url = new StringBuffer();
		url.append(RequestUrlAndCmd.PLAYER_QUERY);
		try {
			// PLAYER_QUERY already ends with a question mark, so the parameter is appended
			// directly. URLEncoder turns a space into + and non-ASCII text into UTF-8 percent
			// escapes, e.g. "a b" becomes province=a+b.
			url.append("province=" + URLEncoder.encode(province, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run; if it
			// did, the URL would be returned without the province parameter.
			e.printStackTrace();
		}
		return url.toString();
	}

	
	public static String postUserString(String cmd,String verification,String value){
		StringBuffer jsonObj = StringUtil.getStringBuffer();
		jsonObj.append("{\"cmd\":\"");
		jsonObj.append(cmd);
		jsonObj.append("\",");
		// verification is appended without quotes, so it must already be a JSON value; value is
		// quoted. For cmd addHistory, verification {"a":1} and value X the result is
		// {"cmd":"addHistory","verification":{"a":1},"value":"X"}.
		jsonObj.append("\"verification\":");
		jsonObj.append(verification);
		jsonObj.append(",");
		jsonObj.append("\"value\":\"");
		jsonObj.append(value);
		jsonObj.append("\"}");
		return jsonObj.toString();
	}
	
	/**
	 * 下载增加value字段
	 * @param masterBean
	 * @param timestamp
	 * @return
	 */
	public static String addDownLoadValue(UCJsonObj masterBean, long timestamp) {
		try {
			// Serializes the bean to JSON and hands it, with the timestamp, to
			// SecurityUtil.encrypt. An exception from either step is printed and becomes an empty
			// string, so callers receive "" instead of an exception.
			String master = ParseUtil.BeanToJson(masterBean);
			return SecurityUtil.encrypt(timestamp, master);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 下载修改value字段
	 * @param masterBean
	 * @param timestamp
	 * @return
	 */
	public static String modifyDownLoadValue(UCJsonObj masterBean , long timestamp) {
		try {
			// Same steps and same empty-string fallback as addDownLoadValue.
			String master = ParseUtil.BeanToJson(masterBean);
			return SecurityUtil.encrypt(timestamp, master);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static String identificationDownLoad(String[] ids, long timestamp) {
		StringBuffer jsonObj = StringUtil.getStringBuffer();
		// ids must hold at least two entries: ids[0] becomes content_id and ids[1] becomes
		// parent_content_id. {"101","7"} gives {"content_id":"101","parent_content_id":"7"} before
		// encryption. A shorter array throws ArrayIndexOutOfBoundsException, which, unlike in the
		// bean-based builders, is not caught here.
		jsonObj.append("{\"content_id\":\"");
		jsonObj.append(ids[0]);
		jsonObj.append("\",");
		jsonObj.append("\"parent_content_id\":\"");
		jsonObj.append(ids[1]);
		jsonObj.append("\"}");
		return SecurityUtil.encrypt(timestamp, jsonObj.toString());
	}
	
	
	
	/*********************************** 收藏 ***********************************/
	
	/**
	 * 获取收藏字段
	 * @param masterBean
	 * @param timestamp
	 * @return
	 */
	public static String addCollectionValue(UCJsonObj masterBean, long timestamp) {
		try {
			// Same serialize-then-encrypt pattern as addDownLoadValue, with "" on any exception.
			String master = ParseUtil.BeanToJson(masterBean);
			return SecurityUtil.encrypt(timestamp, master);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static String identificationCollection(String[] ids, long timestamp) {
		StringBuffer jsonObj = StringUtil.getStringBuffer();
		// Same JSON shape and two-entry requirement on ids as identificationDownLoad.
		jsonObj.append("{\"content_id\":\"");
		jsonObj.append(ids[0]);
		jsonObj.append("\",");
		jsonObj.append("\"parent_content_id\":\"");
		jsonObj.append(ids[1]);
		jsonObj.append("\"}");
		return SecurityUtil.encrypt(timestamp, jsonObj.toString());
	}
	
	public static String deleteCollection(int[] ids, long timestamp) {
		StringBuffer jsonObj = StringUtil.getStringBuffer();
		// The text is wrapped in literal double quotes and its ids key is unquoted. For ids {3, 7}
		// the encrypted text is "{ids:[3,7]}" including the outer quotes. A comma precedes every
		// element but the first, and an empty array gives "{ids:[]}".
		jsonObj.append("\"{ids:[");
		for (int i = 0; i < ids.length; i++) {
			if (i > 0)
				jsonObj.append(",");
			jsonObj.append(ids[i]);
		}
		jsonObj.append("]}\"");
		return SecurityUtil.encrypt(timestamp, jsonObj.toString());
	}
	
	public static String collectionListValue(int pageIndex, int pageSize, long timestamp) {
		StringBuffer jsonObj = StringUtil.getStringBuffer();
		// Both ints are written inside quotes, so page 2 with size 20 becomes
		// {"page_index":"2","page_size":"20"} before encryption.
		jsonObj.append("{\"page_index\":\"");
		jsonObj.append(pageIndex);
		jsonObj.append("\",");
		jsonObj.append("\"page_size\":\"");
		jsonObj.append(pageSize);
		jsonObj.append("\"}");
		return SecurityUtil.encrypt(timestamp, jsonObj.toString());
	}


	/*********************************** 历史 ***********************************/
	/**
	 * 获取历史字段
	 * @param masterBean
	 * @param timestamp
	 * @return
	 */
	public static String addHistoryValue(UCJsonObj masterBean, long timestamp) {
		try {
			// Same serialize-then-encrypt pattern as the other bean builders, with "" on any
			// exception.
			String master = ParseUtil.BeanToJson(masterBean);
			return SecurityUtil.encrypt(timestamp, master);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static String identificationHistory(String[] ids, long timestamp) {
		StringBuffer jsonObj = StringUtil.getStringBuffer();
		// Same JSON shape and two-entry requirement on ids as identificationDownLoad.
		jsonObj.append("{\"content_id\":\"");
		jsonObj.append(ids[0]);
		jsonObj.append("\",");
		jsonObj.append("\"parent_content_id\":\"");
		jsonObj.append(ids[1]);
		jsonObj.append("\"}");
		return SecurityUtil.encrypt(timestamp, jsonObj.toString());
	}
	
	public static String modifyHistory(UCJsonObj masterBean , long timestamp) {
		try {
			// Same steps and fallback as addHistoryValue.
			String master = ParseUtil.BeanToJson(masterBean);
			return SecurityUtil.encrypt(timestamp, master);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String deleteHistory(int[] ids, long timestamp) {
		StringBuffer jsonObj = StringUtil.getStringBuffer();
		// Same quoted, unquoted-key id list as deleteCollection, e.g. "{ids:[3,7]}".
		jsonObj.append("\"{ids:[");
		for (int i = 0; i < ids.length; i++) {
			if (i > 0)
				jsonObj.append(",");
			jsonObj.append(ids[i]);
		}
		jsonObj.append("]}\"");
		return SecurityUtil.encrypt(timestamp, jsonObj.toString());
	}

	
	/**
	 * 获取客户端和服务端交互cmd值
	 * @param cmd
	 * @return
	 */
	public static String postString(String cmd,String verification,String value){
		// Produces exactly the same envelope text as postUserString for the same arguments.
		StringBuffer jsonObj = StringUtil.getStringBuffer();
		jsonObj.append("{\"cmd\":\"");
		jsonObj.append(cmd);
		jsonObj.append("\",");
		jsonObj.append("\"verification\":");
		jsonObj.append(verification);
		jsonObj.append(",");
		jsonObj.append("\"value\":\"");
		jsonObj.append(value);
		jsonObj.append("\"}");
		return jsonObj.toString();
	}
	
	public static String userSetValue(String phone,int type,long timestamp){
		StringBuffer jsonObj = StringUtil.getStringBuffer();
		// type is written as a quoted string, so phone 123 with type 1 gives
		// {"phone":"123","type":"1"} before encryption.
		jsonObj.append("{\"phone\":\"");
		jsonObj.append(phone);
		jsonObj.append("\",");
		jsonObj.append("\"type\":\"");
		jsonObj.append(type);
		jsonObj.append("\"}");
		
		return SecurityUtil.encrypt(timestamp, jsonObj.toString());
	}
	
	public static String oneLoginValue(String phone,String sms_code,long timestamp){
		StringBuffer jsonObj = StringUtil.getStringBuffer();
		// Both the phone and sms_code are written as quoted strings before the JSON is encrypted
		// with the timestamp.
		jsonObj.append("{\"phone\":\"");
		jsonObj.append(phone);
		jsonObj.append("\",");
		jsonObj.append("\"sms_code\":\"");
		jsonObj.append(sms_code);
		jsonObj.append("\"}");
		
		return SecurityUtil.encrypt(timestamp, jsonObj.toString());
	}
	
	/**
	 * xml第一行
	 * 
	 * @return
	 */
	public static String getStart() {
		// The message element opened here stays open until getEnd appends its closing tag. The
		// declaration and root element are joined with no whitespace between them.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><message module=\"CATALOG_SERVICE\" version=\"1.0\">";
	}

	/**
	 * xml最后一行
	 * 
	 * @return
	 */
	public static String getEnd() {
		return "</message>";
	}

	/**
	 * 得到header
	 * 
	 * @param command
	 * @return
	 */
	public static String getHeader(String command) {
		// action, sequence, component-id and component-type are fixed literals, so every request
		// carries the same sequence value and only command varies. The self-closing header element
		// becomes the first child of message.
		return getStart() + "<header action=\"" + "REQUEST" + "\" command=\""
				+ command + "\" sequence=\"" + "20121030212732_103861"
				+ "\" component-id=\"SYSTEM2"
				+ "\" component-type=\"THIRD_PARTY_SYSTEM"
				+ "\"/>";
	}

	/**
	 * 转义xml特殊字符, null原样返回
	 * 
	 * @param text
	 * @return
	 */
	private static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		// & is replaced first so that the & inside the &lt; and &gt; produced afterwards is not
		// escaped again; a<b&c becomes a&lt;b&amp;c. Quote characters are left as they are, so the
		// result is meant for element text.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

}
