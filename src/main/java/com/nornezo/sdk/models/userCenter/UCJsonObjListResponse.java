/*
 * List reply whose getUCJsonObjList returns a new empty list when result is absent, never null.
 */
package com.nornezo.sdk.models.userCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录列表应答(收藏列表、历史列表)
 */
public class UCJsonObjListResponse extends BaseUCJsonResponse {
	public List<UCJsonObj> result;

	public List<UCJsonObj> getUCJsonObjList() {
		return result == null ? new ArrayList<UCJsonObj>() : result;
	}
}
