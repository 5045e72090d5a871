/*
 * Callback receiving the catalog Content item that was clicked.
 */
package com.velbeno.alpha.ningxia.ui.components.listener;

import com.nornezo.sdk.models.catalog.Content;

public interface OnContentItemListener {
    void onContentItemClick(Content item);
}
