/*
 * Plain public-field holder for one play-history entry, set and read directly.
 */
package com.velbeno.alpha.ningxia.model;

/**
 * 播放记录. 字段同收藏记录, current_time 为已播放秒数
 */
public class PlayHistoryDO {
	public String cid;
	public String name;
	public String pic;
	public String type;
	public String folder_code;
	public String parent_folder_code;
	public int episode;
	public long current_time;
	public String history_id;
}
