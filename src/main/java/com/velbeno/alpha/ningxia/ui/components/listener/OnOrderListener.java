/*
 * Click callback passing a boolean isOrder flag and an untyped payload object.
 */
package com.velbeno.alpha.ningxia.ui.components.listener;

public interface OnOrderListener {
    void onClick(boolean isOrder, Object obj);
}
