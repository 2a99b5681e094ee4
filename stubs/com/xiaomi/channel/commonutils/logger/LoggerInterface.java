// Stand-in for the outside library com.xiaomi.channel.commonutils.logger (not served by a registry): only the members the program calls, written from its callers.
package com.xiaomi.channel.commonutils.logger;

public class LoggerInterface {
    private String tag;

    public void log(String arg0) {}
    public void log(String arg0, Throwable arg1) {}
    public void setTag(String arg0) { this.tag = arg0; }
}
