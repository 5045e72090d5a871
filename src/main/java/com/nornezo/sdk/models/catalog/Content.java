package com.nornezo.sdk.models.catalog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 目录下的内容(节目). type 为内容类型(电视剧、电影、综艺、直播、专题、风尚购物 ...);
 * items/update_items 为总集数/已更新集数; 直播内容的 tags 为频道编码;
 * activity 为 "1" 时是活动页, 地址为 staticUrl
 */
public class Content implements Serializable {
	private static final long serialVersionUID = 1L;
	public String code;
	public String name;
	public String type;
	public String folder_code;
	public String thumbnail;
	public String tags;
	public String viewpoints;
	public String items;
	public String update_items;
	public String activity;
	public String staticUrl;
	public String category;
	public String subCategory;
	public List<ImageFile> imageFiles;

	public List<ImageFile> getImageFiles() {
		return imageFiles == null ? new ArrayList<ImageFile>() : imageFiles;
	}
}
