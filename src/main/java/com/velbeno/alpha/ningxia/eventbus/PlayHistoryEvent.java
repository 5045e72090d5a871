package com.velbeno.alpha.ningxia.eventbus;

/**
 * isAdd: true = 添加, false = 删除
 */
public class PlayHistoryEvent {
	public boolean isAdd;

	public PlayHistoryEvent(boolean isAdd) {
		this.isAdd = isAdd;
	}
}
