package com.nornezo.sdk.models.product;

/**
 * 批价应答. code "0" 为订购(退订)成功
 */
public class CheckPriceResponse {
	public String code;
	public String msg;

	public boolean isSuccess() {
		return "0".equals(code);
	}
}
