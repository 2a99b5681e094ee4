// Stand-in for the outside library com.taobao.adapter (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.adapter;

public class ConfigAdapter {
    public String getConfig(String arg0, String arg1, String arg2) {
        return null;
    }
}
