// Stand-in for the message kit SDK: SearchConfig, written from what the program's callers use.
package com.taobao.message.launcher.provider;

public class SearchConfig {
    public SearchConfig() {}
    public SearchConfig(String arg0, java.util.List<String> arg1) {}
    public Object init() { return null; }
}
