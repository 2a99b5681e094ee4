// Stand-in for the message kit SDK: Event, written from what the program's callers use.
package com.taobao.message.kit.tools.event;

public class Event<T> {
    public Object arg1;
    public Object arg2;
    public String type;
    public static com.taobao.message.kit.tools.event.Event obtain(String arg0, String arg1, String arg2) { return null; }
    public static com.taobao.message.kit.tools.event.Event obtain(String arg0, String arg1, java.util.Map<String,String> arg2) { return null; }
}
