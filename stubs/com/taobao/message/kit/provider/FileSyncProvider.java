// Stand-in for the message kit SDK: FileSyncProvider, written from what the program's callers use.
package com.taobao.message.kit.provider;

public class FileSyncProvider {

    /** Kinds of file the message kit hands to an upload open point. */
    public enum FileUploadType {
        UPLOAD_TYPE_AUDIO,
        UPLOAD_TYPE_IMAGE,
        UPLOAD_TYPE_VIDEO
    }
}
