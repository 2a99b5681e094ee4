// Written from the program's own callers: the members they use.
package com.alibaba.security.realidentity.build;

import android.content.Context;

public class UploadTask {
    public UploadTask(Context arg0, String arg1, String arg2, String arg3, String arg4, byte[] arg5) {}
    public UploadTask(Context arg0, String arg1, String arg2, String arg3, String arg4) {}

    public String getApiName() {
        return null;
    }

    public static class UploadListener2 {
        public void onError() {}
        public void onSuccess() {}
        public void reportLog(Object arg0) {}
    }
}
