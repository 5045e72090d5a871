package com.nornezo.sdk.models.userCenter;

/**
 * 判断记录应答, result 为已有的记录, 没有时为空
 */
public class UCCheakJsonObjResponse extends BaseUCJsonResponse {
	public UCJsonObj result;
}
