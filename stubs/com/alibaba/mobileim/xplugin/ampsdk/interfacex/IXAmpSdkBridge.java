// Stand-in for the OpenIM (mobileim) SDK: IXAmpSdkBridge, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.ampsdk.interfacex;

public interface IXAmpSdkBridge {
    default void addTribeMessageCallback(Object arg0) {}
    default Object getAmpSdkMgrInstance() { return null; }
    default void isManagerInTribe(String arg0, boolean arg1, com.alibaba.mobileim.channel.event.IWxCallback arg2) {}
    /** Whether the conversation is a virtual (child) group of an AMP tribe. */
    default boolean isVirtual(String conversationId) { return false; }
    default void removeTribeMessageCallback(Object arg0) {}
    /** Loads the account's tribes from the AMP server; the server is out of reach, so the callback hears an error. */
    default void loadTribe(com.alibaba.mobileim.channel.event.IWxCallback callback) {
        if (callback != null) callback.onError(-1, "AMP server not connected");
    }
}
