/*
 * Upload task for a file path rather than in-memory bytes. The public constructor passes no byte
 * array to the parent, the task reports itself as persistent, and it supplies no fallback bytes.
 */
package com.alibaba.security.realidentity.build;

import android.content.Context;

/**
 * 文件上传任务
 *
 */
public final class FileUploadTask extends ByteArrayUploadTask {

    /**
     * @param context         上下文
     * @param protocalVersion 协议版本
     * @param name            业务名
     * @param key             上传key
     * @param path            上传文件路径
     */
    public FileUploadTask(Context context, String protocalVersion, String name, String key,
                          String path) {
        super(context, protocalVersion, name, key, path);
    }

    private FileUploadTask(Context context, String protocalVersion, String name, String key,
                           String path, byte[] bytes) {
        super(context, protocalVersion, name, key, path, bytes);
    }

    @Override
    public final boolean isPersistent() {
        return true;
    }

    /**
     * Returns null after getting the ImageEncoder singleton, so this task never offers substitute
     * byte data.
     */
    @Override
    public final byte[] getFallbackBytes() {
        ImageEncoder.Holder.getInstance();
        ImageEncoder.Holder.getInstance();
        return null;
    }
}
