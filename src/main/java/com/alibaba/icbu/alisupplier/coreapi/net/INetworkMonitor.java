/*
 * Network monitor contract with a single call that starts monitoring.
 */
package com.alibaba.icbu.alisupplier.coreapi.net;

public interface INetworkMonitor {
    public void startMonitor();
}
