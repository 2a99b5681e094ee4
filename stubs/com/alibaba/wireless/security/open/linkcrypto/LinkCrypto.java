// Stand-in for the security guard SDK: no native security component is available; it answers empty results. Only the members the program calls, written from its callers.
package com.alibaba.wireless.security.open.linkcrypto;

import android.content.Context;

public class LinkCrypto extends ILinkCrypto {
    private static final LinkCrypto INSTANCE = new LinkCrypto();
    public static LinkCrypto getInstance(Context arg0, Object arg1, int arg2) {
        return INSTANCE;
    }
}
