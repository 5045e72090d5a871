package com.nornezo.sdk.models.userCenter;

/**
 * 本地保存的登录用户
 */
public class LoginReturn {
	public String openId;
	public String phone;
}
