/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.external): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.image.external;

public class Environment {
    private static Environment sInstance;
    public static Environment instance() {
        if (sInstance == null) {
            sInstance = new Environment();
        }
        return sInstance;
    }
}
