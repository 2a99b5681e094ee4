/*
 * Callback that takes one message payload string, from the stream or a catch-up fetch.
 */
package com.alibaba.android.powermsgbridge.base;

public interface RawDataReceiver {

    void onReceiveData(String data);

}
