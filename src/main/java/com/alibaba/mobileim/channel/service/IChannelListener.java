/*
 * The events the channel hands to a logged-in client: login progress and results, being kicked
 * off, pushed chat, public and tribe messages, read times, contact and group changes, plugins and
 * system notices. Every method has a default that does nothing, and each boolean one answers
 * false. An implementer therefore overrides only the events it handles.
 */
package com.alibaba.mobileim.channel.service;

public interface IChannelListener {
    default void doLoggingIn() {}
    default void loginFail(String arg0, int arg1, String arg2, String arg3, String arg4) {}
    /**
     * Nine positional parameters with no names to go by, so an override must keep exactly this
     * order and types, ending in the long.
     */
    default void loginSuccess(String arg0, String arg1, String[] arg2, String arg3, String arg4, String arg5, String arg6, String arg7, long arg8) {}
    default void logonKickedOff(byte arg0, String arg1, String arg2) {}
    /**
     * The two logout overloads have separate defaults: overriding one leaves a call to the other
     * doing nothing.
     */
    default void logout() {}
    default void logout(int arg0) {}
    default void onAmpMessage(byte[] arg0, java.util.Map<String, String> arg1) {}
    default void onConfigChanged(java.util.List<String> arg0) {}
    /**
     * Like every boolean event here, the default answers false; an override decides what the
     * boolean means to its caller.
     */
    default boolean onContactNotify(byte arg0, String arg1, String arg2, String arg3, String arg4, boolean arg5) { return false; }
    default void onInputStatus(byte arg0, String arg1) {}
    default void onMessageReadTime(String arg0, int arg1) {}
    default void onMessageReadTimeNotify(com.alibaba.mobileim.channel.message.ReadTimeItem arg0) {}
    default void onMessageReadTimeRsp(java.util.List<com.alibaba.mobileim.channel.message.ReadTimeItem> arg0, int arg1) {}
    default void onMessageReadTimes(java.util.List<com.alibaba.mobileim.channel.message.ReadTimeItem> arg0, boolean arg1) {}
    default void onMsgFilter(long arg0, String arg1) {}
    default void onMsgReallyRead(java.util.List<com.alibaba.mobileim.channel.message.IMsg> arg0, String arg1) {}
    default void onMsgSecurity(long arg0, String arg1, java.util.List<String> arg2, int arg3) {}
    default void onNeedAuthCheck(long arg0, String arg1, String arg2) {}
    default void onNtfEsSysMsg(int arg0, android.os.Bundle arg1) {}
    default void onNtfGroupOperate(int arg0, java.util.List<com.alibaba.mobileim.channel.itf.mimsc.UserChggroup> arg1, long arg2) {}
    default void onOrderStatusChange(long arg0, String arg1, int arg2) {}
    default void onOtherPlatformLoginStateChange(int arg0, int arg1, int arg2) {}
    default boolean onOtherTribeMsg(String arg0, String arg1, int arg2, int arg3, String arg4, boolean arg5) { return false; }
    default void onPubMessageReadTime(String arg0, int arg1) {}
    default void onPubMessageReadTimes(java.util.List<com.alibaba.mobileim.channel.message.ReadTimeItem> arg0, boolean arg1) {}
    default boolean onPushMessage(String arg0, java.util.List<com.alibaba.mobileim.channel.message.MessageItem> arg1, int arg2, String arg3, boolean arg4) { return false; }
    /**
     * Overload resolution picks this version whenever the argument's static type is a HashMap,
     * since it is more specific than Map. A listener that overrides only the raw Map version never
     * sees those calls.
     */
    default boolean onPushMessages(java.util.HashMap<String,java.util.List<com.alibaba.mobileim.channel.message.MessageItem>> arg0, int arg1, String arg2, boolean arg3) { return false; }
    /**
     * A raw Map, so an override gets no type checks on keys or values and must cast them itself.
     */
    default boolean onPushMessages(java.util.Map arg0, int arg1, String arg2, boolean arg3) { return false; }
    default boolean onPushPlugin(com.alibaba.mobileim.channel.itf.mimsc.NotifyPlugin arg0, int arg1, String arg2, boolean arg3) { return false; }
    default boolean onPushPlugins(java.util.List<com.alibaba.mobileim.channel.itf.mimsc.NotifyPlugin> arg0, int arg1, String arg2, boolean arg3) { return false; }
    default boolean onPushPublicMessage(String arg0, java.util.List<com.alibaba.mobileim.channel.message.MessageItem> arg1, String arg2, boolean arg3) { return false; }
    /**
     * Same split as onPushMessages: a HashMap argument selects this one, and an override here
     * misses calls typed as a plain Map.
     */
    default boolean onPushPublicMessages(java.util.HashMap<String,java.util.HashMap<String,com.alibaba.mobileim.channel.message.MessageItem>> arg0, String arg1, boolean arg2) { return false; }
    default boolean onPushPublicMessages(java.util.Map arg0, String arg1, boolean arg2) { return false; }
    default boolean onPushSyncContactMsg(String arg0, com.alibaba.mobileim.channel.message.MessageItem arg1, boolean arg2) { return false; }
    default void onRecommendFriend(java.util.List<com.alibaba.mobileim.channel.itf.mimsc.FriendRecommendItem> arg0, String arg1, boolean arg2) {}
    default boolean onTribeInvite(long arg0, String arg1, int arg2, String arg3, String arg4, String arg5, String arg6, boolean arg7) { return false; }
    default boolean onTribeMessage(long arg0, java.util.List<com.alibaba.mobileim.channel.message.MessageItem> arg1, String arg2, boolean arg3) { return false; }
    default void onTribeMessageReadTime(long arg0, int arg1) {}
    default void onTribeMessageReadTimes(java.util.List<com.alibaba.mobileim.channel.message.ReadTimeItem> arg0, boolean arg1) {}
    default boolean onTribeSysMessage(long arg0, java.util.List<com.alibaba.mobileim.channel.message.MessageItem> arg1, String arg2, boolean arg3) { return false; }
    default void onUpdateData(String arg0, String arg1, String arg2, String arg3) {}
    default void reConLoginSuccess() {}
}
