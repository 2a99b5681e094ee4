// Stand-in for the outside library com.taobao.android.pissarro (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.pissarro;

import com.taobao.android.pissarro.external.Config;

public class Pissarro {
    private static final Pissarro INSTANCE = new Pissarro();
    public Config getConfig() {
        return null;
    }
    public static Pissarro instance() {
        return INSTANCE;
    }
}
