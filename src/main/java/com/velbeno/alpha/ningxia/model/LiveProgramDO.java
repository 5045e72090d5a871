package com.velbeno.alpha.ningxia.model;

/**
 * 预约的直播节目(数据库表). beginDate 为 yyyyMMdd 数值, 日期串 yyyyMMdd, 时间串 HHmmss
 */
public class LiveProgramDO {
	public int id;
	public String channelCode;
	public String channelName;
	/** 频道的 tags(频道编码), 节目单按它查询 */
	public String channelTags;
	public String name;
	public long beginDate;
	public String beginDateString;
	public String beginTimeString;
	public String endDateString;
	public String endTimeString;
}
