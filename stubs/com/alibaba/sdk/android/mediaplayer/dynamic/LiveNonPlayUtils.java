// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.dynamic (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.dynamic;

import java.io.File;

public class LiveNonPlayUtils {
    public static void getFileMD5(File arg0) {}
    public static boolean is64bitCPU() {
        return false;
    }

    public static class OnUnzipListener {
        public void onError(String arg0) {}
        public void onSuccess() {}
    }
}
