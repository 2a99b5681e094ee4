/*
 * Every method has a default: void ones do nothing, boolean queries answer false,
 * getConnectionErrorCode gives 0, and object getters give null. An implementer therefore overrides
 * only what it uses. Besides commit callbacks for base, conversation and message trace points and
 * for messages added by remote sync, it declares login-state methods: login, logout, relogin,
 * status queries, and registering connection, push and status-change listeners.
 */
package com.alibaba.dingpaas.aim;

public interface AIMTraceListener {
    default void addDpsManagerListener(Object arg0) {}
    default void addLoginStatusChangeListener(Object arg0) {}
    /**
     * Add and remove each have an untyped and a typed overload. A caller passing an
     * OnLoginStatusChangeListener gets the typed one, as Java picks the most specific match.
     */
    default void addLoginStatusChangeListener(com.alibaba.im.common.login.OnLoginStatusChangeListener arg0) {}
    default Object getAllLoginStatusChangeListeners() { return null; }
    default int getConnectionErrorCode() { return 0; }
    default com.alibaba.openatm.openim.DTImCore getDTImCore() { return null; }
    default boolean getHasSucceed() { return false; }
    default String getLoginFailInfo() { return null; }
    default Object getLoginStatus() { return null; }
    default void imLogout(android.alibaba.openatm.callback.ImCallback<Boolean> arg0, android.alibaba.track.base.model.TrackFrom arg1) {}
    default boolean isKickOff() { return false; }
    default boolean isLoggingIn() { return false; }
    /**
     * With the defaults, an implementation overriding nothing reports not logged in, not logging
     * in, not kicked off and never succeeded.
     */
    default boolean isLogin() { return false; }
    default void login(com.alibaba.openatm.callback.AtmCallback<Boolean> arg0, android.alibaba.track.base.model.TrackFrom arg1) {}
    default void onCommitBasePoint(com.alibaba.dingpaas.aim.AIMFullLinkPointBase arg0) {}
    default void onCommitConvPoint(com.alibaba.dingpaas.aim.AIMFullLinkPointConv arg0) {}
    default void onCommitMsgPoint(com.alibaba.dingpaas.aim.AIMFullLinkPointMsg arg0) {}
    default void onError(com.alibaba.openatm.exception.ImException arg0, android.alibaba.openatm.model.ImLoginInfo arg1) {}
    default void onMsgAddedBySyncRemote(java.util.List<com.alibaba.dingpaas.aim.AIMMessage> arg0) {}
    default void reLogin() {}
    default void reLoginIfNeed() {}
    default void registerConnectionListener(com.alibaba.openatm.callback.ImConnectionListener arg0) {}
    default void registerMessagePushListener(com.alibaba.openatm.callback.ImPushListener<android.alibaba.openatm.model.ImMessage> arg0) {}
    default void removeDpsManagerListener(Object arg0) {}
    default void removeLoginStatusChangeListener(Object arg0) {}
    default void removeLoginStatusChangeListener(com.alibaba.im.common.login.OnLoginStatusChangeListener arg0) {}
    default void unregisterConnectionListener(com.alibaba.openatm.callback.ImConnectionListener arg0) {}
    default void unregisterMessagePushListener(com.alibaba.openatm.callback.ImPushListener<android.alibaba.openatm.model.ImMessage> arg0) {}
}
