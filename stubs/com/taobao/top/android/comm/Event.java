// Stand-in for the outside library com.taobao.top.android.comm (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.top.android.comm;

public class Event {
    public static Object Type;
}
