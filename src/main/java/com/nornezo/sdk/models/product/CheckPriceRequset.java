package com.nornezo.sdk.models.product;

/**
 * 批价(订购/退订)请求(JSON). operationType 1 订购, 2 退订
 */
public class CheckPriceRequset {
	public String beginTime;
	public String contentCode;
	public String contentName;
	public String extend;
	public String folderCode;
	public String folderName;
	public String networkId;
	public int operationType;
	public String productId;
	public String productName;
	public String sequenceNumber;
	public String siteCode;
	public String siteName;
	public String subContentCode;
	public String subContentName;
	public String subItemCode;
	public String subItemName;
	public String sureCode;
	public String waterNum;
	public String sign;

	public CheckPriceRequset(String beginTime, String contentCode, String contentName, String extend,
			String folderCode, String folderName, String networkId, int operationType, String productId,
			String productName, String sequenceNumber, String siteCode, String siteName, String subContentCode,
			String subContentName, String subItemCode, String subItemName, String sureCode, String waterNum,
			String sign) {
		this.beginTime = beginTime;
		this.contentCode = contentCode;
		this.contentName = contentName;
		this.extend = extend;
		this.folderCode = folderCode;
		this.folderName = folderName;
		this.networkId = networkId;
		this.operationType = operationType;
		this.productId = productId;
		this.productName = productName;
		this.sequenceNumber = sequenceNumber;
		this.siteCode = siteCode;
		this.siteName = siteName;
		this.subContentCode = subContentCode;
		this.subContentName = subContentName;
		this.subItemCode = subItemCode;
		this.subItemName = subItemName;
		this.sureCode = sureCode;
		this.waterNum = waterNum;
		this.sign = sign;
	}
}
