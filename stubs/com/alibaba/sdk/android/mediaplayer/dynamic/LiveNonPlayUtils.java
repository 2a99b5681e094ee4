// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.dynamic (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.dynamic;

import java.io.File;

public class LiveNonPlayUtils {
    public static String getFileMD5(File arg0) {
        return null;
    }
    public static boolean is64bitCPU() {
        return false;
    }
    public static void unZipFile(File arg0, String arg1, boolean arg2, LiveNonPlayUtils.OnUnzipListener arg3) {}

    public interface OnUnzipListener {
        void onError(String arg0);
        void onSuccess();
    }
}
