package com.alibaba.dingtalk.accs.connection;

/**
 * State of a connection: no news from the channel yet, connected, disconnected.
 */
public enum Status {
    INIT,
    CONNECTED,
    DISCONNECTED
}
