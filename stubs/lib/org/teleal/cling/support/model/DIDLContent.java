// Stand-in for Cling 1.0 (org.teleal.cling.support.model), which no registry serves: the items of a
// DIDL-Lite document.
package org.teleal.cling.support.model;

import org.teleal.cling.support.model.item.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class DIDLContent {

	private final List<VideoItem> items = new ArrayList<VideoItem>();

	public void addItem(VideoItem item) {
		items.add(item);
	}

	public List<VideoItem> getItems() {
		return items;
	}
}
