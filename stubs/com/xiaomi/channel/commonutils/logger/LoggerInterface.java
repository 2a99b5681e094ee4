// Stand-in for the Xiaomi push SDK: no push channel; no message arrives. Only the members the program calls, written from its callers.
package com.xiaomi.channel.commonutils.logger;

public class LoggerInterface {
    private String tag;

    public void log(String arg0) {}
    public void log(String arg0, Throwable arg1) {}
    public void setTag(String arg0) { this.tag = arg0; }
}
