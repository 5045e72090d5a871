package com.nornezo.sdk.models.userCenter;

/**
 * 用户中心请求的校验信息, 以 JSON 放在请求的 verification 字段. openId 为用户标识(未登录为空),
 * timestamp 为请求时间(毫秒), 也是 value 字段编码所用的时间戳
 */
public class Verification {
	public String openId;
	public long timestamp;

	public Verification(String openId, long timestamp) {
		this.openId = openId;
		this.timestamp = timestamp;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
