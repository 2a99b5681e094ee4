// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.core;

/**
 * Holds the session id of the media service; it stays null until a sign-in sets it.
 */
public class SidSessionService {

    private static volatile String sSid;

    public static String getSid() {
        return sSid;
    }

    public static void setSid(String sid) {
        sSid = sid;
    }
}
