// Stand-in for the outside library com.taobao.dp.client (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.dp.client;

public interface IInitResultListener {
    String mName = "mname";

    void onInitFinished(String arg0, int arg1);
}
