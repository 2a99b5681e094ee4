// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.core;

public class Config {
    public static final int IMAGELOADER_MAX_HEIGHT = 1;
    public static final int IMAGELOADER_MAX_WIDTH = 2;
    public static final String SDK_TYPE = "sdk_type";
    public static final String SDK_VERSION = "sdk_version";
    public static final int UPLOAD_BLOCK_DEF_SIZE = 3;
    public static final String UPLOAD_HOST = "upload_host";
}
