/*
 * Forwards file uploads to the file upload provider held by the ConfigManager singleton, passing
 * the business type, file path and listener straight through.
 */
package com.taobao.msg.messagekit.util;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.msg.messagekit.ConfigManager;
import com.taobao.msg.messagekit.adapter.listener.FileUpdateListener;

/**
 * Description : 文件上传
 */
public class FileUpdate {
    static {
        ReportUtil.by(-1917723821);
    }

    public static void uploadDefaultFile(String filePath, FileUpdateListener fileUpdateListener) {
        // The default upload is the same call with business type 0.
        ConfigManager.getInstance().getFileUploadProvider().uploadFile(0, filePath, fileUpdateListener);
    }

    public static void uploadFile(int bizType, String filePath, FileUpdateListener fileUpdateListener) {
        ConfigManager.getInstance().getFileUploadProvider().uploadFile(bizType, filePath, fileUpdateListener);
    }
}
