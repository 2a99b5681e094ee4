/*
 * Wraps a successful network response so callers can decode its body into a Bitmap bounded by the
 * configured loader size, read the raw bytes, or get the prefixed metadata headers as a map with
 * the prefix removed.
 */
package com.alibaba.sdk.android.media.imageloader;

import android.graphics.Bitmap;

import com.alibaba.sdk.android.media.core.Config;
import com.alibaba.sdk.android.media.utils.BitmapUtils;
import com.alibaba.sdk.android.media.utils.MediaLog;
import com.alibaba.sdk.android.media.utils.NetworkResponse;
import com.alibaba.sdk.android.media.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 获取图片
 */
public class ImageInfo {
    private static final String OSS_META = "x-oss-meta";
    private static final String TAG = "ImageInfo";
    private final NetworkResponse response;
    private Map<String, String> metas;

    public ImageInfo(NetworkResponse response) {
        this.response = response;
    }

    public Bitmap getBitmap() {
        // Decodes again on every call; a null result is only logged and returned.
        Bitmap bitmap = BitmapUtils.createBitmap(this.response.data, Config.IMAGELOADER_MAX_WIDTH, Config.IMAGELOADER_MAX_HEIGHT);
        if (bitmap == null) {
            MediaLog.e(TAG, "getBitmap  ERROR   bitmap== null");
        }
        return bitmap;
    }

    public Map<String, String> getMetaMap() {
        // 从响应头中取出 x-oss-meta- 前缀的自定义元数据
        if (this.metas == null) {
            if (this.response.headers != null && !this.response.headers.isEmpty()) {
                // The map stays null when headers are null or empty, so null is returned and the
                // scan runs again on the next call; once built, even an empty map is cached.
                this.metas = new HashMap();
                Iterator iterator = this.response.headers.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry metaHeader = (Map.Entry) iterator.next();
                    String key = (String) metaHeader.getKey();
                    if (!StringUtils.isBlank(key) && key.startsWith(OSS_META)) {
                        // Drops the prefix plus the separator after it, so "x-oss-meta-author" is
                        // stored as "author".
                        this.metas.put(key.substring(OSS_META.length() + 1), (String) metaHeader.getValue());
                    }
                }
            }
        }

        return this.metas;
    }

    public byte[] getData() {
        return this.response.data;
    }
}
