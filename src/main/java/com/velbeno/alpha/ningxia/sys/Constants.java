/*
 * Holds process-wide configuration and mutable runtime state as static fields that any class reads
 * and writes directly, with no synchronisation. Besides plain values, it keeps the home category
 * table, the subscription lists and the settings switches. It also offers lookups over them:
 * finding a category by any mix of code, name and type, testing whether a folder needs an order,
 * and picking the first order tip.
 */
package com.velbeno.alpha.ningxia.sys;

import android.text.TextUtils;

import com.nornezo.sdk.models.product.ProductInfo;
import com.nornezo.sdk.models.product.SubInfo;
import com.nornezo.sdk.utils.IDsDefine;
import com.velbeno.alpha.ningxia.model.CategoryDO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 全局常量与运行时状态
 */
public class Constants {

	public static int versionCode = 1;
	public static String versionName = "1.0";

	/** 应用所属省份（手机号码归属地校验、订购关系查询） */
	public static String AppProvince = "宁夏";
	public static String ProvinceCode = "640000";
	public static String PROVINCE_CHANNEL = "ningxia";
	public static String SiteCode = IDsDefine.LAUNCHER_ROOT;
	public static String SiteName = "宁夏";

	/** 0:IJK播放器;1:EXO播放器 */
	public static int PLAYER = 0;
	/** 试看配置开关 */
	public static boolean isOpenPreview = true;

	public static boolean isAppOpening = false;

	// 用户
	public static boolean needLogin = true;
	/**
	 * phone and openId start empty; openId feeds the user-centre verification built for the
	 * collection requests.
	 */
	public static String phone = "";
	public static String openId = "";

	// 订购
	public static ArrayList<SubInfo> subInfos = new ArrayList<SubInfo>();
	public static ArrayList<ProductInfo> productInfos = new ArrayList<ProductInfo>();
	/** 需订购才能完整观看的目录：4K专区及其4K电影、4K剧集栏目 */
	private static final List<String> orderFolders = Arrays.asList(IDsDefine.LAUNCHER_CATEGORY_4K, "1002430", "1002431");

	// 设置开关
	public static boolean isSwitchOn_lixian = false;
	public static boolean isSwitchOn_zidong = false;
	public static boolean isSwitchOn_tongzhi = false;
	public static boolean isSwitchOn_tuisong = false;
	/** 预约提前提醒时间（毫秒） */
	public static long bookingTime = 0;

	/** 首页分类 */
	public static List<CategoryDO> categoryHomeList = new ArrayList<CategoryDO>(Arrays.asList(
			new CategoryDO(IDsDefine.LAUNCHER_CATEGORY_SERIES, "电视剧", "dsj"),
			new CategoryDO(IDsDefine.LAUNCHER_CATEGORY_MOVE, "电影", "dy"),
			new CategoryDO(IDsDefine.LAUNCHER_CATEGORY_VARIETY, "综艺", "zy"),
			new CategoryDO(IDsDefine.LAUNCHER_CATEGORY_CHILDREN, "动漫", "dm"),
			new CategoryDO(IDsDefine.LAUNCHER_CATEGORY_LIVE, "直播", "zb"),
			new CategoryDO(IDsDefine.LAUNCHER_CATEGORY_NEW, "新闻", "xw"),
			new CategoryDO(IDsDefine.LAUNCHER_CATEGORY_SPORT, "体育", "ty"),
			new CategoryDO(IDsDefine.LAUNCHER_CATEGORY_GAME, "游戏", "yx"),
			new CategoryDO(IDsDefine.LAUNCHER_CATEGORY_DOCUMENTARY, "纪录片", "jlp"),
			new CategoryDO(IDsDefine.LAUNCHER_CATEGORY_FASHION, "风尚", "fs"),
			new CategoryDO("1002914", "财经", "cw"),
			new CategoryDO(IDsDefine.LAUNCHER_CATEGORY_BEAUTY, "美女", "mn"),
			new CategoryDO(IDsDefine.LAUNCHER_CATEGORY_SPOOF, "恶搞", "eg"),
			new CategoryDO(IDsDefine.LAUNCHER_CATEGORY_VR, "VR", "vr"),
			new CategoryDO(IDsDefine.LAUNCHER_CATEGORY_4K, "4K专区", "4k")));

	/**
	 * 按编码、名称或类型查找分类，空的条件不参与比较
	 */
	public static CategoryDO getCategory(String cid, String name, String type_name) {
		// Entries are tested in table order and the first full match wins, so with all three
		// criteria empty the first entry (电视剧) comes back. For example, getCategory(null, "电影",
		// "") skips the cid and type checks and returns the dy entry, while an unknown code
		// returns null.
		for (CategoryDO category : categoryHomeList) {
			if ((TextUtils.isEmpty(cid) || cid.equals(category.cid))
					&& (TextUtils.isEmpty(name) || name.equals(category.name))
					&& (TextUtils.isEmpty(type_name) || type_name.equals(category.type_name))) {
				return category;
			}
		}
		return null;
	}

	public static boolean checkOrderFolder(String folderCode) {
		// Exact string match against the three codes; null or any other code gives false.
		return orderFolders.contains(folderCode);
	}

	/**
	 * 已订购产品包的提示语
	 */
	public static String getOrderTips() {
		// The first subscription with a non-empty tip wins, in list order; with no subscriptions
		// or no tips the result is an empty string.
		for (SubInfo subInfo : subInfos) {
			if (!TextUtils.isEmpty(subInfo.orderTips)) {
				return subInfo.orderTips;
			}
		}
		return "";
	}

	/**
	 * 应用商店审核用号码直接登录；本应用没有配置审核号码
	 */
	public static boolean isApplyLogin(String phone, String code) {
		// Returns false for every phone and code.
		return false;
	}

	public static void setApplyFirstLogin() {
		// Clears needLogin for the rest of the process; nothing in this class sets it back to
		// true.
		needLogin = false;
	}
}
