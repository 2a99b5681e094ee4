package com.alibaba.android.powermsgbridge.api;

/**
 * Source of the seq sent with each poll. Without a listener, 0 is sent.
 */
public interface SeqListener {

    /**
     * 提供seq 的数据给到 dispatcher
     */
    long getSeq();
}
