package com.velbeno.alpha.ningxia.model.enums;

/**
 * 列表排列: To22 两列网格, To32 三列网格, To1n 横向一行
 */
public enum DATA_STATE {
	To22(0), To32(1), To1n(2);

	private final int value;

	DATA_STATE(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
