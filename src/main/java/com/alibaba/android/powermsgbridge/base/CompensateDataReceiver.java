/*
 * Callback that receives a sequence number reported by the latest-sequence poll.
 */
package com.alibaba.android.powermsgbridge.base;

public interface CompensateDataReceiver {

    void onCompensatedata(int seq);

}
