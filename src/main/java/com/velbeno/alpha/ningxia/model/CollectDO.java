package com.velbeno.alpha.ningxia.model;

/**
 * 收藏记录. cid 节目(剧集)编码, parent_folder_code 所属节目编码, folder_code 栏目编码, episode 集数
 */
public class CollectDO {
	public String cid;
	public String name;
	public String pic;
	public String type;
	public String folder_code;
	public String parent_folder_code;
	public int episode;
	public String collection_id;
}
