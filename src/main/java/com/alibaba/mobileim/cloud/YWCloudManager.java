package com.alibaba.mobileim.cloud;

public interface YWCloudManager {
    default Object getCloudState(com.alibaba.mobileim.channel.event.IWxCallback arg0) { return null; }
    default Object setCloudState(boolean arg0, com.alibaba.mobileim.channel.event.IWxCallback arg1) { return null; }
    default void setCloudState(boolean arg0, Object arg1) {}
}
