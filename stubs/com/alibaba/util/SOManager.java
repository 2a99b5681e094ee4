// Stand-in for the outside library com.alibaba.util (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.util;

import android.app.Service;

public class SOManager {
    private static final SOManager INSTANCE = new SOManager();
    public static SOManager getInstance(Service arg0) {
        return INSTANCE;
    }
    public void loadInetSo() {}
}
