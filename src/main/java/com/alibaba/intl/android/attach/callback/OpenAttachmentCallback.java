package com.alibaba.intl.android.attach.callback;

import java.util.Map;

/**
 * Result of opening an attachment: whether it opened, and the details as key-value pairs.
 */
public interface OpenAttachmentCallback {

    void onResult(boolean isSuccess, Map<String, Object> result);
}
