package com.nornezo.sdk.models.catalog;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道编单查询应答
 */
public class ScheduleResponse {
	public Schedules schedules;

	public List<ScheduleItem> getScheduleItems() {
		return schedules == null || schedules.schedule == null ? new ArrayList<ScheduleItem>() : schedules.schedule;
	}

	public static class Schedules {
		public String channel_code;
		public int items;
		public List<ScheduleItem> schedule;
	}
}
