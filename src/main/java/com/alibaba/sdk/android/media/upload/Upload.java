// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.upload;

import android.content.Context;
import java.io.File;

public class Upload {

    public static class UploadImpl {
        public static Object UploadState;

        public void cancelUpload(String arg0) {}
        public static void getInstance() {}
        public static void init(Context arg0) {}
        public static void init(Context arg0, TokenGenerator arg1) {}
        public void pauseUpload(String arg0) {}
        public void resumeUpload(String arg0, UploadListener arg1) {}
        public void upload(byte[] arg0, String arg1, String arg2, UploadOptions arg3, UploadListener arg4) {}
        public void upload(File arg0, String arg1, UploadListener arg2) {}
        public void upload(File arg0, String arg1, UploadOptions arg2, UploadListener arg3) {}
        public void upload_mini(byte[] arg0, String arg1, UploadOptions arg2, UploadListener arg3, String arg4) {}
        public void upload_mini(File arg0, UploadOptions arg1, UploadListener arg2, String arg3) {}

        public static class UploadState {
        }
    }
}
