/*
 * Static duration lookup by file path; as written it returns 0 for every path.
 */
package com.taobao.taopai.media.android;

public class MediaMetadataSupport {
    public static long getDurationMillis(String path) {
        return 0L;
    }
}
