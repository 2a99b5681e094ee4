package com.taobao.daldafen.android.newrainbow.base.request;

/**
 * One pending request of an AbsRBRequestPool: the packet to send and the callback for its answer.
 */
public interface IRequestMeta {
    byte[] getTransferData();

    void onReceived(byte[] packet);
}
