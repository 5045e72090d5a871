package com.velbeno.alpha.ningxia.ui.components.listener;

/**
 * Callback that reports a clicked item only by its integer list position.
 */
public interface OnRecyclerViewListener {
    void onItemClick(int position);
}
