package com.nornezo.sdk.models.catalog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 内容详情. refCode 为所属目录编码, 直播内容带 channels
 */
public class ContentDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	public String code;
	public String name;
	public String type;
	public String refCode;
	public String description;
	public String director;
	public String actor;
	public String country;
	public String items;
	public String update_items;
	public List<ImageFile> imageFiles;
	public List<MediaFile> mediaFiles;
	public ArrayList<SeriesItem> seriesItems;
	public List<Channel> channels;

	public List<ImageFile> getImageFiles() {
		return imageFiles == null ? new ArrayList<ImageFile>() : imageFiles;
	}

	public List<MediaFile> getMediaFiles() {
		return mediaFiles == null ? new ArrayList<MediaFile>() : mediaFiles;
	}

	public ArrayList<SeriesItem> getSeriesItems() {
		return seriesItems == null ? new ArrayList<SeriesItem>() : seriesItems;
	}

	public List<Channel> getChannels() {
		return channels == null ? new ArrayList<Channel>() : channels;
	}
}
