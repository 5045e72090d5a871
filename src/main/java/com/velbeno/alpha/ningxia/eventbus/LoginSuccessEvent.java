/*
 * Empty marker event for a successful login; subscribers match on its type alone.
 */
package com.velbeno.alpha.ningxia.eventbus;

public class LoginSuccessEvent {
}
