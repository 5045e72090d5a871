/*
 * Converts between user-centre records (UCJsonObj), catalog Content and LiveProgramDO bookings,
 * and supplies small helpers for play state, image and media lookup, request serial numbers, play
 * URLs and input checks. The booking helpers build on one key, channel code plus begin date and
 * time: changeToSchedule uses it as content_id and createID hashes it, and BookingTools packs
 * changeToContent and changeToSchedule into the reminder alarm. All methods are static, and the
 * only shared state is the serial counter.
 */
package com.velbeno.alpha.ningxia.utils;

import android.text.TextUtils;

import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.ImageFile;
import com.nornezo.sdk.models.catalog.MediaFile;
import com.nornezo.sdk.models.catalog.TopicItem;
import com.nornezo.sdk.models.userCenter.UCJsonObj;
import com.nornezo.sdk.models.userCenter.Verification;
import com.velbeno.alpha.ningxia.model.CollectDO;
import com.velbeno.alpha.ningxia.model.LiveProgramDO;
import com.velbeno.alpha.ningxia.model.PlayHistoryDO;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * 通用工具
 */
public class Tools {
	/**
	 * Shared by every serialNo call, so numbers made in the same millisecond get consecutive
	 * endings.
	 */
	private static final AtomicInteger serial = new AtomicInteger();

	/** 用户中心收藏记录 -> 收藏列表 */
	public static List<CollectDO> changeCollectionList(List<UCJsonObj> list) {
		List<CollectDO> result = new ArrayList<CollectDO>();
		// A null list gives an empty list, never null.
		if (list == null)
			return result;
		for (UCJsonObj obj : list) {
			CollectDO item = new CollectDO();
			item.cid = obj.content_id;
			item.name = getShowName(obj);
			item.pic = obj.icon;
			item.type = obj.content_type;
			item.folder_code = obj.column_id;
			item.parent_folder_code = obj.parent_content_id;
			item.episode = getEpisode(obj.content_sequence);
			item.collection_id = obj.collection_id;
			result.add(item);
		}
		return result;
	}

	/** 用户中心播放记录 -> 历史列表, current_time 为已播放秒数 */
	public static List<PlayHistoryDO> changePlayHistoryList(List<UCJsonObj> list) {
		List<PlayHistoryDO> result = new ArrayList<PlayHistoryDO>();
		if (list == null)
			return result;
		for (UCJsonObj obj : list) {
			PlayHistoryDO item = new PlayHistoryDO();
			item.cid = obj.content_id;
			item.name = getShowName(obj);
			item.pic = obj.icon;
			item.type = obj.content_type;
			item.folder_code = obj.column_id;
			item.parent_folder_code = obj.parent_content_id;
			item.episode = getEpisode(obj.content_sequence);
			item.current_time = obj.content_progress;
			item.history_id = obj.history_id;
			result.add(item);
		}
		return result;
	}

	/** 节目名称优先, 单集名称次之 */
	private static String getShowName(UCJsonObj obj) {
		return TextUtils.isEmpty(obj.parent_content_name) ? obj.content_name : obj.parent_content_name;
	}

	/** 集数, 无集数(电影等)为第1集 */
	private static int getEpisode(String sequence) {
		try {
			// Null or non-numeric input lands in the catch, so " 3 " gives 3 while null or "abc"
			// gives 1.
			return Integer.parseInt(sequence.trim());
		} catch (Exception e) {
			return 1;
		}
	}

	public static Content changeToContent(TopicItem item) {
		Content content = new Content();
		content.code = item.code;
		content.name = item.name;
		content.type = item.type;
		content.folder_code = item.folder_code;
		content.thumbnail = item.thumbnail;
		content.tags = item.tags;
		content.items = item.items;
		content.update_items = item.update_items;
		// Only these fields are copied; other Content fields keep their defaults.
		content.imageFiles = item.getImageFiles();
		return content;
	}

	/** 预约节目所在频道(可直接播放的直播内容, tags 为频道编码) */
	public static Content changeToContent(LiveProgramDO program) {
		Content content = new Content();
		content.code = program.channelCode;
		content.name = program.channelName;
		content.type = "直播";
		content.tags = program.channelTags;
		return content;
	}

	/**
	 * 预约的节目: content_name 节目名称, parent_content_id/parent_content_name 频道,
	 * content_sequence 开始时间 yyyyMMddHHmmss
	 */
	public static UCJsonObj changeToSchedule(LiveProgramDO program) {
		UCJsonObj obj = new UCJsonObj();
		// For example, channel CH1 starting at 20240101 080000 gives content_id CH120240101080000.
		obj.content_id = program.channelCode + program.beginDateString + program.beginTimeString;
		obj.content_name = program.name;
		obj.content_type = "直播";
		obj.parent_content_id = program.channelCode;
		obj.parent_content_name = program.channelName;
		obj.content_sequence = program.beginDateString + program.beginTimeString;
		return obj;
	}

	/** 预约提醒的通知/闹钟 id, 同一频道同一开始时间的节目 id 相同 */
	public static int createID(LiveProgramDO program) {
		// Masking the sign bit keeps the id non-negative: a hash of -5 becomes 2147483643.
		return (program.channelCode + program.beginDateString + program.beginTimeString).hashCode() & 0x7fffffff;
	}

	/**
	 * 直播节目状态: 1 未开始, 2 正在播放, 3 已结束(无结束时间时开始后即算正在播放)
	 */
	public static int getPlayState(LiveProgramDO program) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		try {
			long now = System.currentTimeMillis();
			long begin = format.parse(program.beginDateString + program.beginTimeString).getTime();
			if (now < begin)
				return 1;
			if (TextUtils.isEmpty(program.endTimeString))
				return 2;
			// A missing end date means the programme ends on its start date.
			String endDate = TextUtils.isEmpty(program.endDateString) ? program.beginDateString : program.endDateString;
			long end = format.parse(endDate + program.endTimeString).getTime();
			// For example, a begin of 20240101 233000 and an end time of 003000 with no end date
			// parse to 00:30 on the same day, before the begin, so a day is added to give 00:30
			// the next day.
			if (end <= begin)
				end += 24 * 3600 * 1000L; // 跨零点
			return now < end ? 2 : 3;
		} catch (Exception e) {
			// Unparseable begin or end data counts as ended.
			return 3;
		}
	}

	/** 第一个有播放地址的媒体文件 */
	public static MediaFile findMediaFile(List<MediaFile> mediaFiles) {
		if (mediaFiles != null) {
			// Null entries and files with an empty url are skipped.
			for (MediaFile file : mediaFiles) {
				if (file != null && !TextUtils.isEmpty(file.url))
					return file;
			}
		}
		return null;
	}

	public static String getFolderCode(String code) {
		// Null gives "", and surrounding spaces are dropped.
		return code == null ? "" : code.trim();
	}

	/** 按给出的规格顺序取图片, 都没有返回 null */
	public static ImageFile getImageUrl(List<ImageFile> imageFiles, String... types) {
		if (imageFiles == null)
			return null;
		// The order of types wins over list order: with types "2","1", a type-2 image is returned
		// even if a type-1 image comes first.
		for (String type : types) {
			for (ImageFile file : imageFiles) {
				if (file != null && type.equals(file.type) && !TextUtils.isEmpty(file.url))
					return file;
			}
		}
		return null;
	}

	/** 产品列表查询流水号 */
	public static String getProductNo() {
		return serialNo("01");
	}

	/** 订购关系查询流水号 */
	public static String getSubscriptionNo() {
		return serialNo("02");
	}

	/** 批价流水号 */
	public static String getSequenceNumber() {
		return serialNo("03");
	}

	private static String serialNo(String prefix) {
		// For example, prefix 01, time 20240101080000123 and counter 7 give
		// 0120240101080000123007, and a counter of 1000 prints as 000.
		return prefix + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date())
				+ String.format(Locale.US, "%03d", serial.incrementAndGet() % 1000);
	}

	/** 播放地址加上频道、票据、节目和剧集编码参数 */
	public static String getRealPlayUrl(String url, String channel_id, String ticket, String content_id, String subcontent_id) {
		if (TextUtils.isEmpty(url))
			return "";
		StringBuilder sb = new StringBuilder(url);
		sb.append(url.contains("?") ? "&" : "?");
		sb.append("channel_id=").append(encode(channel_id));
		sb.append("&ticket=").append(encode(ticket));
		sb.append("&content_id=").append(encode(content_id));
		sb.append("&subcontent_id=").append(encode(subcontent_id));
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			// Null gives an empty value; URLEncoder turns a space into + and non-ASCII text into
			// UTF-8 percent escapes.
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** 用户中心请求的校验信息, 未登录时 openId 为空 */
	public static Verification getVerification(String openId) {
		return new Verification(openId == null ? "" : openId, System.currentTimeMillis());
	}

	public static boolean isMobileNO(String mobile) {
		// Eleven digits after trimming: 1, then 3 to 9, then nine digits, so 13812345678 passes
		// and 12812345678 fails.
		return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile.trim());
	}
}
