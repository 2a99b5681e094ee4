package com.alibaba.icbu.openatm.framework;

/**
 * Told by NetworkMonitor when the device goes on or off line.
 */
public interface IOnNetworkChanged {
    void onNetworkChanged(boolean connected);
}
