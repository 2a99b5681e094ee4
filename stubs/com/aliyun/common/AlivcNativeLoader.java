/*
 * Stand-in for the Aliyun media SDK (com.aliyun.common): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.aliyun.common;

public class AlivcNativeLoader {
    public static void setNativePath(String p0, LoadLibraryCallback p1) {
    }

    public interface LoadLibraryCallback {
        void loadResult(String soName, boolean loadResult, LoaderMessage loaderMessage);
    }

    public static class LoaderMessage {
    }
}
