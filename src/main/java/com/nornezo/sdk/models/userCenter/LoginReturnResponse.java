package com.nornezo.sdk.models.userCenter;

/**
 * 登录应答, result 带 openId 与 phone
 */
public class LoginReturnResponse extends BaseUCJsonResponse {
	public UCJsonObj result;
}
