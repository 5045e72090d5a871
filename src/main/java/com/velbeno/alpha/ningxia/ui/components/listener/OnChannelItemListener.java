/*
 * Callback receiving a clicked catalog Content item together with a channel id string.
 */
package com.velbeno.alpha.ningxia.ui.components.listener;

import com.nornezo.sdk.models.catalog.Content;

public interface OnChannelItemListener {
    void onChannelItemClick(Content content, String channelId);
}
