package com.nornezo.sdk.models.userCenter;

/**
 * 添加记录应答, result 为新记录的 id
 */
public class UCAddJsonObjResponse extends BaseUCJsonResponse {
	public String result;
}
