// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.core;

public class Config {
    public static final String IMAGELOADER_MAX_HEIGHT = "imageloader_max_height";
    public static final String IMAGELOADER_MAX_WIDTH = "imageloader_max_width";
    public static final String SDK_TYPE = "sdk_type";
    public static final String SDK_VERSION = "sdk_version";
    public static final String UPLOAD_BLOCK_DEF_SIZE = "upload_block_def_size";
    public static final String UPLOAD_HOST = "upload_host";
}
