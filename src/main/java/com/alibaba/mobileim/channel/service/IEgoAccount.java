/*
 * An account's login, token, signing and cloud values as the channel reads and writes them. Every
 * getter defaults to null or 0, and every setter defaults to doing nothing. An implementer that
 * overrides no setters therefore reads back null or 0 after any set.
 */
package com.alibaba.mobileim.channel.service;

public interface IEgoAccount {
    default String getAccount() { return null; }
    default String getAuthUrl() { return null; }
    default Object getCloudExpire() { return null; }
    default long getCloudGetQStatBTime() { return 0; }
    default Object getCloudToken() { return null; }
    default Object getCloudTokenTime() { return null; }
    default Object getCloudUniqKey() { return null; }
    default String getDisplayNick() { return null; }
    default String getId() { return null; }
    default int getLastOnlineState() { return 0; }
    default int getLoginState() { return 0; }
    default String getLoginToken() { return null; }
    default int getOnlineState() { return 0; }
    default long getServerTime() { return 0; }
    default String getSignKey() { return null; }
    default String getSignValue() { return null; }
    /**
     * Typed Object, not boolean, and null by default, so a caller must check for null before
     * treating it as a flag.
     */
    default Object isCloudOpened() { return null; }
    default void setCloudExpire(long arg0) {}
    default void setCloudGetQStatBTime(long arg0) {}
    default void setCloudIsOpened(boolean arg0) {}
    default void setCloudToken(String arg0) {}
    default void setCloudTokenTime(long arg0) {}
    default void setCloudUniqKey(String arg0) {}
    default void setId(String arg0) {}
    /**
     * Answers null by default, whatever state is passed.
     */
    default Object setOnlineState(Object arg0) { return null; }
    default void setSignWebToken(String arg0, String arg1) {}
    default void updateTokenAfterBindPhone(String arg0) {}
}
