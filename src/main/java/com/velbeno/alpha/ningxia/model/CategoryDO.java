package com.velbeno.alpha.ningxia.model;

import java.io.Serializable;

/**
 * 栏目: cid 目录编码, name 名称, type_name 栏目简称(jx, dsj, dy, zb ...)
 */
public class CategoryDO implements Serializable {
	private static final long serialVersionUID = 1L;
	public String cid;
	public String name;
	public String type_name;

	public CategoryDO() {
	}

	public CategoryDO(String cid, String name, String type_name) {
		this.cid = cid;
		this.name = name;
		this.type_name = type_name;
	}
}
