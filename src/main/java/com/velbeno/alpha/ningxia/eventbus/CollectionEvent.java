package com.velbeno.alpha.ningxia.eventbus;

/**
 * isAdd: true = 添加, false = 删除
 */
public class CollectionEvent {
	public boolean isAdd;

	public CollectionEvent(boolean isAdd) {
		this.isAdd = isAdd;
	}
}
