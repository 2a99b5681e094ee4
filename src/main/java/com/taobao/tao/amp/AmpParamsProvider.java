/*
 * Declares the values and services that an implementation supplies. Each method has a default, so
 * an implementation overrides only what it needs.
 */
package com.taobao.tao.amp;

public interface AmpParamsProvider {
    /**
     * By default RPC sending is disallowed, the biz code is zero, and flags are false.
     */
    default boolean allowRpcSend() { return false; }
    default String getAppKey() { return null; }
    default long getBizCode() { return 0; }
    default android.app.Application getContext() { return null; }
    default String getCurrentContactCCode(String arg0) { return null; }
    default com.taobao.tao.amp.db.DatabaseChangeListener getDatabaseChangeListener() { return null; }
    default java.util.concurrent.ExecutorService getExecutorService() { return null; }
    default String getTTID() { return null; }
    default boolean isDebug() { return false; }
    default boolean isDisablePrivate() { return false; }
    default boolean isMainProcess() { return false; }
}
