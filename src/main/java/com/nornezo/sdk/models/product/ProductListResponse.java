package com.nornezo.sdk.models.product;

import java.util.ArrayList;

/**
 * 产品包列表应答. code "0" 为成功
 */
public class ProductListResponse {
	public String code;
	public String msg;
	public ArrayList<ProductInfo> productList;

	public ArrayList<ProductInfo> getProductList() {
		return productList == null ? new ArrayList<ProductInfo>() : productList;
	}
}
