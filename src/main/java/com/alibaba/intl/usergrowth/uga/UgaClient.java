package com.alibaba.intl.usergrowth.uga;

import com.alibaba.intl.usergrowth.uga.attr.UgaAttr;

/**
 * The user-growth client: one per process, holding the install-attribution part.
 */
public final class UgaClient {

    private static final UgaClient INSTANCE = new UgaClient();

    private final UgaAttr mUgaAttr = new UgaAttr();

    private UgaClient() {
    }

    public static UgaClient getIntance() {
        return INSTANCE;
    }

    public UgaAttr getUgaAttr() {
        return mUgaAttr;
    }
}
