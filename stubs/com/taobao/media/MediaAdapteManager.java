/*
 * Stand-in for the media SDK (com.taobao.media): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.media;

public class MediaAdapteManager {
    public static com.taobao.adapter.ConfigAdapter mConfigAdapter;
    public static Object mMeasureAdapter;
    public static Object mMediaNetworkUtilsAdapter;
}
