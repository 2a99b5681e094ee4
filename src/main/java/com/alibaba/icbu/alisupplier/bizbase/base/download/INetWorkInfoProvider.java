/*
 * Reports whether the network is connected and whether it is 2G, and can be shut down.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.download;

public interface INetWorkInfoProvider {
    boolean is2GNet();
    boolean isConnected();
    void shutDown();
}
