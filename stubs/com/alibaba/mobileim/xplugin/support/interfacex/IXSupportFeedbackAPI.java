// Stand-in for the OpenIM (mobileim) SDK: IXSupportFeedbackAPI, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.support.interfacex;

/**
 * Each default is empty or gives null or false, and no callback passed in is ever called.
 */
public interface IXSupportFeedbackAPI {
    default void asyncGetFeedbackFragmentIntent(com.alibaba.mobileim.channel.event.IWxCallback arg0) {}
    default void clearFeedbackUnreadCount(String arg0, com.alibaba.mobileim.channel.event.IWxCallback arg1) {}
    default android.content.Intent getFeedbackActivityIntent() { return null; }
    default String getFeedbackAppkey() { return null; }
    default void getFeedbackUnreadCount(String arg0, com.alibaba.mobileim.channel.event.IWxCallback arg1) {}
    default void initFeedback(android.content.Context arg0, String arg1, String arg2, com.alibaba.mobileim.channel.event.IWxCallback arg3) {}
    default boolean isFeedbackChat(String arg0) { return false; }
    default void setAppExtInfo(org.json.JSONObject arg0) {}
}
