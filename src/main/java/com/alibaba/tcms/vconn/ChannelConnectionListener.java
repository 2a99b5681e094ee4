/*
 * Channel connection outcome callbacks, both no-ops by default.
 */
package com.alibaba.tcms.vconn;

public interface ChannelConnectionListener {
    default void channelConnectFails() {}
    default void channelConnectSuccess() {}
}
