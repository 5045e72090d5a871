package com.nornezo.sdk.models.catalog;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索热词应答
 */
public class HotwordResponse {
	public Hotwords hotwords;

	public List<String> getHotwords() {
		List<String> list = new ArrayList<String>();
		if (hotwords != null && hotwords.hotword != null) {
			for (Hotword word : hotwords.hotword) {
				list.add(word.name);
			}
		}
		return list;
	}

	public static class Hotwords {
		public int items;
		public List<Hotword> hotword;
	}

	public static class Hotword {
		public String name;
	}
}
