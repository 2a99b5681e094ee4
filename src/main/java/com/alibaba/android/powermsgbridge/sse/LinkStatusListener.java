/*
 * Callback told when the stream connection switches between linked and unlinked.
 */
package com.alibaba.android.powermsgbridge.sse;

public interface LinkStatusListener {

    void onStatusChange(boolean linked);
}
