// Stand-in for the message SDK wrapper: ProfileMgr, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.profile;

public class ProfileMgr {
    public static Object getInstance(Object arg0, Object arg1) { return null; }
    public static Object getInstance(Object arg0, String arg1) { return null; }
}
