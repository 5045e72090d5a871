package com.nornezo.sdk.models.product;

/**
 * 订购关系查询、产品包查询请求(JSON). networkId 为 Base64 的手机号, sign 为参数签名
 */
public class SubscriptionRequset {
	public String folderCode;
	public String networkId;
	public String province;
	public String streamingNo;
	public String sign;

	public SubscriptionRequset(String folderCode, String networkId, String province, String streamingNo, String sign) {
		this.folderCode = folderCode;
		this.networkId = networkId;
		this.province = province;
		this.streamingNo = streamingNo;
		this.sign = sign;
	}
}
