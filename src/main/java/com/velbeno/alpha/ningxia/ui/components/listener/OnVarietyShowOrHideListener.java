package com.velbeno.alpha.ningxia.ui.components.listener;

/**
 * Callback that reports a single boolean whenever shown or hidden state changes.
 */
public interface OnVarietyShowOrHideListener {
    void onShowOrHideChange(boolean show);
}
