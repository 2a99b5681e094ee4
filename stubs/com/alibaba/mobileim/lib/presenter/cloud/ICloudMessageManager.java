// Stand-in for the OpenIM (mobileim) SDK: ICloudMessageManager, written from what the program's callers use.
package com.alibaba.mobileim.lib.presenter.cloud;

public interface ICloudMessageManager {
    default void getCloudState(com.alibaba.mobileim.channel.event.IWxCallback arg0) {}
    default void setCloudState(boolean arg0, com.alibaba.mobileim.channel.event.IWxCallback arg1) {}
}
