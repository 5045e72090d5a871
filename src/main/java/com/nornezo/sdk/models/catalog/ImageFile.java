package com.nornezo.sdk.models.catalog;

import java.io.Serializable;

/**
 * 图片文件. type 为图片规格编号(如 "1"、"2"、"3"), url 为图片地址
 */
public class ImageFile implements Serializable {
	private static final long serialVersionUID = 1L;
	public String type;
	public String url;
}
