// Stand-in for the message monitor SDK: TraceIdFullLinkColorStrategy, written from what the program's callers use.
package com.taobao.taobao.message.monitor.color;

public class TraceIdFullLinkColorStrategy {
    public static final String INSTANCE = "INSTANCE";
}
