/*
 * Callback interface with a single no-argument method, onActivityCreated, to be invoked.
 */
package com.velbeno.alpha.ningxia.ui.components.listener;

public interface onActivityCreatedListener {
    void onActivityCreated();
}
