// Stand-in for the message kit SDK: FileSyncProvider, written from what the program's callers use.
package com.taobao.message.kit.provider;

public class FileSyncProvider {

    public static class FileUploadType {
        public static final com.taobao.message.kit.provider.FileSyncProvider.FileUploadType UPLOAD_TYPE_AUDIO = null;
        public static final com.taobao.message.kit.provider.FileSyncProvider.FileUploadType UPLOAD_TYPE_IMAGE = null;
        public static final com.taobao.message.kit.provider.FileSyncProvider.FileUploadType UPLOAD_TYPE_VIDEO = null;
        public Object name() { return null; }
    }
}
