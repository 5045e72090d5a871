/*
 * Plain public-field bean that gson fills by field name from user-center JSON; one type carries
 * collection, play-history and download records as well as the logged-in user.
 */
package com.nornezo.sdk.models.userCenter;

import java.io.Serializable;

/**
 * 用户中心记录(收藏、播放历史、下载)与登录用户. content_length、content_progress 为秒数
 */
public class UCJsonObj implements Serializable {
	private static final long serialVersionUID = 1L;
	public String collection_id;
	public String history_id;
	public String download_id;
	public String content_id;
	public String content_name;
	public String content_type;
	public String content_url;
	public String content_sequence;
	/**
	 * A value absent from the JSON reply leaves these at 0 rather than null.
	 */
	public long content_length;
	public long content_progress;
	public String parent_content_id;
	public String parent_content_name;
	public String column_id;
	public String column_name;
	public String parent_column_id;
	public String icon;
	public String update_time;
	public String openId;
	public String phone;
}
