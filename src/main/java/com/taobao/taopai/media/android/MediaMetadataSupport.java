package com.taobao.taopai.media.android;

public class MediaMetadataSupport {
    public static long getDurationMillis(String p0) {
        return 0L;
    }
}
