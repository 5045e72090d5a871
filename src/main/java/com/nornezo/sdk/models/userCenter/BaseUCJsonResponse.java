package com.nornezo.sdk.models.userCenter;

/**
 * 用户中心应答: {"code":0,"msg":"...","result":...}. code 为 0 时成功
 */
public class BaseUCJsonResponse {
	public int code = -1;
	public String msg;

	public boolean isSuccess() {
		return code == 0;
	}
}
