// Stand-in for the outside library com.alibaba.wireless.security.open.linkcrypto (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.wireless.security.open.linkcrypto;

import android.content.Context;

public class LinkCrypto {
    private static final LinkCrypto INSTANCE = new LinkCrypto();
    public static LinkCrypto getInstance(Context arg0, Object arg1, int arg2) {
        return INSTANCE;
    }
}
