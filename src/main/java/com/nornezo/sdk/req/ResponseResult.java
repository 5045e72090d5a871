package com.nornezo.sdk.req;

/**
 * 请求结果, 随 Message.arg1 送到调用方: 0 成功, 1 失败(服务端出错或无法连接), 2 无网络
 */
public enum ResponseResult {
	SUCCESS, FAILURE, NOTNEWWORK;

	public int value() {
		return ordinal();
	}

	public static ResponseResult valueOf(int v) {
		return v >= 0 && v < values().length ? values()[v] : FAILURE;
	}
}
