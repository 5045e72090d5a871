package com.nornezo.sdk.models.catalog;

import java.io.Serializable;

/**
 * 节目单中的一个节目. begin_time/end_time 格式为 yyyyMMddHHmmss
 */
public class ScheduleItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String channel_code;
	public String name;
	public String begin_time;
	public String end_time;
}
