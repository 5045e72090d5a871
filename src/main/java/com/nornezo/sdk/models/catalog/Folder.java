package com.nornezo.sdk.models.catalog;

import java.io.Serializable;

/**
 * 目录(栏目). visible 为 "0" 时不显示
 */
public class Folder implements Serializable {
	private static final long serialVersionUID = 1L;
	public String code;
	public String name;
	public String visible;
	public String parent_code;
}
