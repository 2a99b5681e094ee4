// Stand-in for the OpenIM (mobileim) SDK: YWContactFactory, written from what the program's callers use.
package com.alibaba.mobileim.contact;

public class YWContactFactory {
    public static com.alibaba.mobileim.contact.IYWContact createAPPContact(String arg0, String arg1) { return null; }
}
