// Stand-in for the log SDK's file upload: there is no log upload service, so every upload ends in
// onError, and the request is written to the log.
package com.taobao.tao.log.upload;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class LogFileUploadManager {

    public LogFileUploadManager(Context context) {
    }

    public void uploadWithFilePrefix(String bizCode, String filePrefix, Map<String, String> extraInfo,
            FileUploadListener listener) {
        Log.i("TLog", "upload of " + filePrefix + " for " + bizCode + " " + extraInfo + ": no upload service");
        if (listener != null) {
            listener.onError(bizCode, filePrefix, "no upload service");
        }
    }
}
