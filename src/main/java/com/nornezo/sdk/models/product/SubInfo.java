package com.nornezo.sdk.models.product;

import java.io.Serializable;

/**
 * 已订购的产品包
 */
public class SubInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String productId;
	public String productName;
	public String orderTips;
	public String beginTime;
	public String endTime;
}
