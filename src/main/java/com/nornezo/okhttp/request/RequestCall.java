package com.nornezo.okhttp.request;

import okhttp3.Call;

/**
 * 一次已发出的请求, 页面保存它以便取消; 取消后应答不再送给调用方
 */
public class RequestCall {
	private final Call call;

	public RequestCall(Call call) {
		this.call = call;
	}

	public void cancel() {
		call.cancel();
	}
}
