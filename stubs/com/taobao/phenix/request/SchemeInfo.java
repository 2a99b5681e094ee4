/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.request): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.phenix.request;

public class SchemeInfo {
    public boolean resId;

    public static String wrapRes(int p0) {
        return null;
    }

    public static String wrapFile(String p0) {
        return null;
    }

    public static SchemeInfo parse(String p0) {
        return null;
    }
}
