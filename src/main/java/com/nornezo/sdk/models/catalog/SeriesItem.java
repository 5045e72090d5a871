package com.nornezo.sdk.models.catalog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 剧集. index 为集数, item_name 为剧集名称
 */
public class SeriesItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String code;
	public String index;
	public String item_name;
	public List<MediaFile> mediaFiles;

	public List<MediaFile> getMediaFiles() {
		return mediaFiles == null ? new ArrayList<MediaFile>() : mediaFiles;
	}
}
