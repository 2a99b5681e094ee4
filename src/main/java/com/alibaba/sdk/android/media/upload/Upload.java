// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.upload;

import android.content.Context;
import java.io.File;

public class Upload {

    public static class UploadImpl {
        /**
         * One shared instance made at class load; getInstance returns it, and neither init
         * overload touches it.
         */
        private static final UploadImpl INSTANCE = new UploadImpl();

        public boolean cancelUpload(String arg0) {
            // Answers false for every argument.
            return false;
        }
        public static Upload.UploadImpl getInstance() {
            return INSTANCE;
        }
        /**
         * Both init overloads have empty bodies, so calling them any number of times changes
         * nothing.
         */
        public static void init(Context arg0) {}
        public static void init(Context arg0, TokenGenerator arg1) {}
        public boolean pauseUpload(String arg0) {
            // Answers false for every argument, as cancelUpload does.
            return false;
        }
        public void resumeUpload(String arg0, UploadListener arg1) {}
        /**
         * Every upload and upload_mini overload returns null and never calls the listener it is
         * given.
         */
        public String upload(byte[] arg0, String arg1, String arg2, UploadOptions arg3, UploadListener arg4) {
            return null;
        }
        public String upload(File arg0, String arg1, UploadListener arg2) {
            return null;
        }
        public String upload(File arg0, String arg1, UploadOptions arg2, UploadListener arg3) {
            return null;
        }
        public String upload_mini(byte[] arg0, String arg1, UploadOptions arg2, UploadListener arg3, String arg4) {
            return null;
        }
        public String upload_mini(File arg0, UploadOptions arg1, UploadListener arg2, String arg3) {
            return null;
        }

        /** Where an upload stands. */
        public enum UploadState {
            /**
             * The only state declared here.
             */
            UPLOADING
        }
    }
}
