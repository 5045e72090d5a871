package com.velbeno.alpha.ningxia.ui.components.listener;

/**
 * Callback that reports a clicked series item only by its string id.
 */
public interface OnSeriseItemListener {
    void onSeriesItemClick(String seriesId);
}
