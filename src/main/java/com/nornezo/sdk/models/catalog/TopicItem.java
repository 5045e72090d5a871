package com.nornezo.sdk.models.catalog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 专题中的一项内容, 字段同 Content
 */
public class TopicItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String code;
	public String name;
	public String type;
	public String folder_code;
	public String thumbnail;
	public String tags;
	public String items;
	public String update_items;
	public List<ImageFile> imageFiles;

	public List<ImageFile> getImageFiles() {
		return imageFiles == null ? new ArrayList<ImageFile>() : imageFiles;
	}
}
