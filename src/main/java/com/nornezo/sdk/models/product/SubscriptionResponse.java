package com.nornezo.sdk.models.product;

import java.util.ArrayList;

/**
 * 订购关系应答. code "0" 为成功
 */
public class SubscriptionResponse {
	public String code;
	public String msg;
	public ArrayList<SubInfo> subInfoList;

	public ArrayList<SubInfo> getSubInfoList() {
		return subInfoList == null ? new ArrayList<SubInfo>() : subInfoList;
	}
}
