package com.nornezo.sdk.models.product;

import java.io.Serializable;

/**
 * 省份可订购的产品包. noOrderTips 为未订购时的提示, remark 为说明
 */
public class ProductInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String productId;
	public String productName;
	public String price;
	public String noOrderTips;
	public String remark;
}
