/*
 * Holds a serializable snapshot of network status: a state string, whether a connection exists,
 * the carrier name and whether traffic goes through a Wi-Fi proxy. The getters and setters only
 * store and return these values, with nothing checked or derived, so the strings stay null and the
 * flags false until they are set.
 */
package com.alibaba.security.realidentity.bean;

import java.io.Serializable;

/**
 * 网络信息
 *
 */

public class NetWorkInfo implements Serializable {

    /**
     * 网络状态
     */
    private String networkState;
    /**
     * 网络是否连接
     */
    private boolean connected;
    /**
     * 网络运营商
     */
    private String operator;
    /**
     * 是否走代理
     */
    private boolean wifiProxy;

    public String getNetworkState() {
        return networkState;
    }

    public String getOperator() {
        return operator;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isWifiProxy() {
        return wifiProxy;
    }

    /**
     * set是否有网络
     *
     * @param connected 是否有网络
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * set网络状态
     *
     * @param networkState 网络状态
     */
    public void setNetworkState(String networkState) {
        this.networkState = networkState;
    }

    /**
     * set网络运营商
     *
     * @param operator 网络运营商
     */
    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * set是否有代理
     *
     * @param wifiProxy 是否有代理
     */
    public void setWifiProxy(boolean wifiProxy) {
        this.wifiProxy = wifiProxy;
    }
}
