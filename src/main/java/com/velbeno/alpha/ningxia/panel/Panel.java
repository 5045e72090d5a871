/*
 * Implemented by page activities so PanelManage can stack them and reach their Activity.
 */
package com.velbeno.alpha.ningxia.panel;

import android.app.Activity;

/**
 * 页面：每个Activity以面板编号登记到PanelManage
 */
public interface Panel {

	int getPanelID();

	Activity getActivity();
}
