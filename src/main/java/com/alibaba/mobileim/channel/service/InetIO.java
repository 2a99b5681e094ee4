/*
 * A single shared instance for the channel's IO calls, in which only the bound-app list holds
 * state. setAppId adds an app's id at most once, and quit removes it and answers how many apps
 * remain. Other methods do nothing and answer null, false or nothing at all.
 */
package com.alibaba.mobileim.channel.service;

public class InetIO {
    public Object addAccountChangeListener(com.alibaba.mobileim.channel.service.IWXSysListener arg0, int arg1) { return null; }
    public Object asyncCall(Object arg0, int arg1, Object arg2, int arg3, int arg4, int arg5, int arg6, Object arg7) { return null; }
    public Object asyncCall(int arg0, byte[] arg1, int arg2, int arg3, int arg4, int arg5, com.alibaba.mobileim.channel.service.IIChannelCallback arg6) { return null; }
    public Object destroyInetIO() { return null; }
    /**
     * Copy-on-write, so setAppId and quit can run on any thread and readers iterate a snapshot
     * without locking. Ids are kept as decimal strings.
     */
    private final java.util.List<String> mBoundAppIds = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The ids of the apps that use the channel now. */
    public java.util.List<String> getBoundAppIds() { return mBoundAppIds; }
    public static com.alibaba.mobileim.channel.service.InetIO getInstance() { return InetIOHolder.INSTANCE; }
    public com.alibaba.mobileim.channel.service.IEgoAccount getLoginAccount() { return null; }
    public boolean isTcmsChannelUsed() { return false; }
    public void java_nSetForeground(int arg0) {}
    public void java_nsetChannelNo(String arg0) {}
    public static void java_nsetDebugFlag(boolean arg0) {}
    public Object login(com.alibaba.mobileim.channel.service.IEgoAccount arg0, com.alibaba.mobileim.channel.LoginParam arg1) { return null; }
    public void logout(com.alibaba.mobileim.channel.service.IEgoAccount arg0, int arg1, boolean arg2) {}
    public Object logoutCurrentAccount(int arg0) { return null; }
    public void notifyXPushEnableWrapper(int arg0) {}
    public static void nsetDebugFlag(boolean arg0) {}
    /** The app leaves the channel; answers how many apps still use it. */
    public int quit(int appId) {
        // The int becomes the same decimal string setAppId stored, so removal matches by equals.
        // An id never added leaves the list as is. For example, after setAppId(2) and setAppId(5),
        // quit(2) leaves "5" and answers 1.
        mBoundAppIds.remove(String.valueOf(appId));
        return mBoundAppIds.size();
    }
    public Object removeAccountChangeListener(int arg0) { return null; }
    /** The app joins the channel. */
    public static void setAppId(int appId) {
        // addIfAbsent keeps each id once: setAppId(3) twice still leaves one entry, and a single
        // quit(3) takes it out.
        String id = String.valueOf(appId);
        ((java.util.concurrent.CopyOnWriteArrayList<String>) getInstance().mBoundAppIds).addIfAbsent(id);
    }
    public static void setContext(com.alibaba.mobileim.channel.service.InetIOService arg0) {}
    public Object setCurrentConversationId(String arg0) { return null; }
    public static void setDebug(boolean arg0) {}
    public static void setImVersion(String arg0) {}
    public Object setImageMsgPacker(com.alibaba.mobileim.channel.service.IImageMsgPacker arg0) { return null; }

    private static final class InetIOHolder {
        static final InetIO INSTANCE = new InetIO();
    }
}
