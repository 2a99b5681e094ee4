// Stand-in for the outside library com.taobao.dp.client (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.dp.client;

public class IInitResultListener {
    public String mName;

    public void onInitFinished(String arg0, int arg1) {}
}
