package com.alibaba.android.intl.accs.interfaces;

/**
 * State of the push channel's connection as last reported.
 */
public class AccsConnectInfo {
    public boolean connected;
    public String host;
    public boolean isCenterHost;
    public boolean isInapp;
    public int errorCode;
    public String errorDetail;
}
