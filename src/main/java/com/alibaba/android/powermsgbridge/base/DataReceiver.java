/*
 * Callback that takes a topic and its data as two strings.
 */
package com.alibaba.android.powermsgbridge.base;

public interface DataReceiver {

    void onReceiveData(String topic, String data);

}
