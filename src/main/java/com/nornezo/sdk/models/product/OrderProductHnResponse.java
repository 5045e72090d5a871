package com.nornezo.sdk.models.product;

/**
 * 号码归属地查询应答. code "0" 为成功, data 为省份名称
 */
public class OrderProductHnResponse {
	public String code;
	public String msg;
	public String data;
}
