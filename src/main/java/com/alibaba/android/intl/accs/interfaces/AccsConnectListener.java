package com.alibaba.android.intl.accs.interfaces;

/**
 * Told when the push channel connects or disconnects.
 */
public interface AccsConnectListener {

    void onConnectChanged(AccsConnectInfo connectInfo);
}
