package com.alibaba.im.common.model.cloud;

import android.alibaba.support.fs2.oss.OssToken;

/**
 * Server reply to preparing a file send: where to upload, with which token, and the limits.
 */
public class BasePrepareInfo {
    public PrepareInfo result;

    public static class PrepareInfo {
        /**
         * The file is already stored; the upload can be skipped.
         */
        public boolean fileIsExist;
        public long remainingPersonCloudDiskTotalSize;
        public long allowSendFileMaxSize;
        /**
         * Folder on the storage the file is uploaded into; the file name is appended.
         */
        public String uploadFileDir;
        public OssToken ossStsToken;
    }
}
