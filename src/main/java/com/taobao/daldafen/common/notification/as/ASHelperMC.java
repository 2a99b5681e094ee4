package com.taobao.daldafen.common.notification.as;

/**
 * State of the accessibility helper in the message-center process: enabled is true while the
 * helper is connected, which lets it open the notification settings for the user.
 */
public class ASHelperMC {
    public static volatile boolean enabled;
}
