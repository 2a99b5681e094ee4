package com.alibaba.security.realidentity.build;

import android.content.Context;

/**
 * byte 数据上传任务
 *
 */
public class ByteArrayUploadTask extends UploadTask {

    /**
     * 构造函数
     *
     * @param context         上下文
     * @param protocalVersion 协议版本
     * @param name            业务名
     * @param key             上传key
     * @param path            上传路径
     * @param bytes           byte 数据
     */
    public ByteArrayUploadTask(Context context, String protocalVersion, String name,
                               String key, String path, byte[] bytes) {
        // Keeps the given bytes for upload alongside the path.
        super(context, protocalVersion, name, key, path, bytes);
    }

    /**
     * 构造函数
     *
     * @param context         上下文
     * @param protocalVersion 协议版本
     * @param name            业务名
     * @param key             上传key
     * @param path            上传路径
     */
    public ByteArrayUploadTask(Context context, String protocalVersion, String name,
                               String key, String path) {
        // No byte array is passed; FileUploadTask uses this form to upload from a path.
        super(context, protocalVersion, name, key, path);
    }

    @Override
    public final String getApiName() {
        // Always null for byte array tasks; subclasses cannot override it because it is final.
        return null;
    }
}
