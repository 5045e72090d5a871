package com.nornezo.sdk.models.catalog;

import java.util.ArrayList;

/**
 * 目录查询、关联目录查询应答
 */
public class FoldersResponse {
	public Folders folders;

	public ArrayList<Folder> getContents() {
		return folders == null || folders.folder == null ? new ArrayList<Folder>() : folders.folder;
	}

	public static class Folders {
		public int items;
		public ArrayList<Folder> folder;
	}
}
