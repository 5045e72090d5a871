package com.velbeno.alpha.ningxia.eventbus;

/**
 * 下载状态变化: flag 0 = 进度更新, 1 = 新增/暂停/继续(数据库记录已变), 2 = 下载完成, 3 = 下载失败或已删除
 */
public class DownLoadEvent {
	public int flag;
	public String cid;

	public DownLoadEvent(int flag, String cid) {
		this.flag = flag;
		this.cid = cid;
	}
}
