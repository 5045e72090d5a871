/*
 * Holds the constant strings the request layer sends. Upper-case command names are written by
 * RequestParserXml.getHeader into the XML header's command attribute. Endpoint URLs cover the
 * catalog, update, player and user services. Camel-case cmd names cover the user-center operations
 * on downloads, collections, history and login. Every member is a public static final String
 * initialized with a literal, so it is a compile-time constant inlined into callers, and a change
 * here takes effect only after those callers are recompiled.
 */
package com.nornezo.sdk.req;

/**
 * The class holds no methods or instance state. The COMMAND_TYPE_ values used by the XML builders
 * are written verbatim into the header, so changing one changes the command every matching request
 * names.
 */
public class RequestUrlAndCmd {
	
	/**
	 * 内网ip请求
	 */
	public static final String COMMAND_TYPE_INTERNALLY_IP = "QUERY_INTERNALLY_IP";
	
	/**
	 * 内容查询
	 */
	public static final String COMMAND_TYPE_CONTENT_QUERY = "CONTENT_QUERY";
	
	/**
	 * 内容URL查询
	 */
	public static final String COMMAND_TYPE_CONTENT_URL_QUERY = "CONTENT_URL_QUERY";
	
	/**
	 * 内容检索
	 */
	public static final String COMMAND_TYPE_CONTENT_SEARCH = "CONTENT_SEARCH";
	
	/**
	 * 关注词条
	 */
	public static final String COMMAND_TYPE_HOTWORD_QUERY = "QUERY_HOTWORD";
	
	/**
	 * 频道编单查询
	 */
	public static final String COMMAND_TYPE_CHANNEL_SCHEDULE_QUERY = "CHANNEL_SCHEDULE_QUERY";
	
	/**
	 * 目录查询
	 */
	public static final String COMMAND_TYPE_FOLDER_QUERY = "FOLDER_QUERY";
	
	/**
	 * 关联目录查询
	 */
	public static final String COMMAND_TYPE_RELATIVE_FOLDER_QUERY = "RELATIVE_FOLDER_QUERY";
	
	/**
	 * 热点关联查询
	 */
	public static final String COMMAND_TYPE_RELATIVE_CONTENT_QUERY = "RELATIVE_CONTENT_QUERY";

	/**
	 * 获取专题列表
	 */
	public static final String COMMAND_TYPE_TOPICS_CONTENT_QUERY = "TOPICS_CONTENT_QUERY";
	
	/**
	 * 升级信息地址
	 */
	public static final String PRODUCT_UPDATA = "http://update.vendor.example:8090/cpvas/update";
	
	/**
	 * The value ends with a question mark, so RequestParserXml.requestPlayer appends province=...
	 * directly to form the query string. Removing that character would join the parameter onto the
	 * path instead.
	 */
	public static final String PLAYER_QUERY = "http://203.0.113.10:8080/apw/queryPlayerType.do?";
	
	/**
	 * catalog地址
	 */
	public static final String INTERFACE_URL = "http://catalog.vendor.example:8080/vendor_catalog/catalog";
	
	
	/*********************************** userSdk **********************************/
	
	/**
	 * 获取短信验证码
	 */
	public static final String USER_GET_CODE_LOGIN = "http://203.0.113.11:8090/wsvas/smsCode";
	
	
	/**
	 * 发送用户发送验证码到服务器cmd
	 */
	public static final String COMMAND_USER_SEND_SMS_CODE = "sendSmsCode";
	
	/**
	 * 发送验证码获取userId
	 */
	public static final String COMMAND_USER_ONE_LOGIN = "oneLogin";
	
	/**
	 * 用户信息hassUrl
	 */
	public static final String INTERFACE_BASE = "http://user.vendor.example/user_openapi/http/Server.do";
	
	/**
	 * 用户内容操作hassUrl
	 */
	public static final String INTERFACE_CONTENT = "http://user.vendor.example/user_content/http/Server.do";
	
	/**
	 * 支付操作hassUrl
	 */
	public static final String INTERFACE_PAY = "http://user.vendor.example/user_pay/http/Server.do";
	
	/**
	 * user账号验证相关
	 */
	public static final String INTERFACE_USER = "http://user.vendor.example/user_base/http/Server.do";
	
	/**
	 * 推送消息
	 */
	public static final String INTERFACE_PUSH = "http://user.vendor.example/user_push/http/Server.do";
	
	/**
	 * 用户积分方法
	 */
	public static final String INTERFACE_SCORE = "http://user.vendor.example/user_score/http/Server.do";
	
	/**
	 * 添加下载cmd
	 */
	public static final String COMMAND_ADD_DOWNLOAD = "addDownload";
	
	/**
	 * 删除下载cmd
	 */
	public static final String COMMAND_DELETE_DOWNLOAD = "deleteDownload";
	
	/**
	 * 修改下载cmd
	 */
	public static final String COMMAND_MODIFY_DOWNLOAD = "modifyDownload";
	
	/**
	 * 检查下载cmd
	 */
	public static final String COMMAND_IDENTIFICATION_DOWNLOAD = "identificationDownload";
	
	
	/**
	 * 检查收藏状态cmd
	 */
	public static final String COMMAND_CHECK_COLLECTION = "identificationCollection";
	
	/**
	 * 添加收藏cmd
	 */
	public static final String COMMAND_ADD_COLLECTION= "addCollection";
	
	/**
	 * 获取收藏列表cmd
	 */
	public static final String COMMAND_FETCH_COLLECTION= "collectionList";
	
	/**
	 * 删除收藏cmd
	 */
	public static final String COMMAND_DELETE_COLLECTION= "deleteCollection";
	
	
	/**
	 * 获取历史列表cmd
	 */
	public static final String COMMAND_FETCH_HISTORY= "historyList";
	
	/**
	 * 添加历史cmd
	 */
	public static final String COMMAND_ADD_HISTORY= "addHistory";
	
	/**
	 * 修改历史cmd
	 */
	public static final String COMMAND_MODIFY_HISTORY = "modifyHistory";
	
	/**
	 * 删除历史cmd
	 */
	public static final String COMMAND_DELETE_HISTORY= "deleteHistory";
	
	
	/**
	 * 是否在历史中cmd
	 */
	public static final String COMMAND_CHECK_HISTORY= "identificationHistory";

}
