/*
 * Callback contract with one method for upward scrolling and one for downward.
 */
package com.velbeno.alpha.ningxia.ui.components.floating;

public interface ScrollDirectionListener {
    void onScrollUp();

    void onScrollDown();
}
