package com.alibaba.im.common.login;

/**
 * State of the IM engine's link for one account: from unconnected, through connecting and
 * connected, to authenticated (signed in on the link).
 */
public enum ConnectionStatus {
    UNCONNECTED,
    CONNECTING,
    CONNECTED,
    AUTHING,
    AUTHED
}
