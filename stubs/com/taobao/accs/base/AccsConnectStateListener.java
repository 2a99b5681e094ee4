/*
 * Stand-in for the push channel SDK (accs): told when the channel connects or disconnects.
 */
package com.taobao.accs.base;

public interface AccsConnectStateListener {
    void onConnected(TaoBaseService.ConnectInfo connectInfo) throws Exception;

    void onDisconnected(TaoBaseService.ConnectInfo connectInfo) throws Exception;
}
