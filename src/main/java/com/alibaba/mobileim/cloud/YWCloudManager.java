package com.alibaba.mobileim.cloud;

import com.alibaba.mobileim.channel.event.IWxCallback;

/** Turns the cloud keeping of an account's messages on or off, and tells whether it is on. */
public interface YWCloudManager {
    void getCloudState(IWxCallback callback);

    void setCloudState(boolean msgCloudState, IWxCallback callback);
}
