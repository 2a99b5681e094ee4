package com.alibaba.im.common.message;

import java.util.Map;

/**
 * Told how the upload of a message's file goes.
 */
public interface FileUpdateListener {

    void onProgress(int percent);

    /**
     * @param url        where the uploaded file stands
     * @param customData data the upload adds to the message (such as the file's md5)
     */
    void onFinish(String url, Map<String, String> customData);

    void onError(String errorCode, String errorMsg);
}
