// Stand-in for the message SDK wrapper: Target, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.model;

public class Target {
    public String getTargetId() { return null; }
    public static com.taobao.messagesdkwrapper.messagesdk.model.Target obtain(String arg0, String arg1) { return null; }
}
