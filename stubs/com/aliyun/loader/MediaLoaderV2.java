/*
 * Stand-in for the Aliyun media SDK (com.aliyun.loader): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.aliyun.loader;

public class MediaLoaderV2 {
    public static Object getInstance() {
        return null;
    }
}
