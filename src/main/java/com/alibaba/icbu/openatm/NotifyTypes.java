package com.alibaba.icbu.openatm;

/**
 * What AtmCore is asked to do for a notification.
 */
public enum NotifyTypes {
    /** A notification was tapped and the IM screens should show it. */
    REDIRECT
}
