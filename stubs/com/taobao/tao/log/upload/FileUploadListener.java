// Stand-in for the log SDK's upload listener: the outcome of a log file upload.
package com.taobao.tao.log.upload;

public interface FileUploadListener {

    void onSucessed(String bizCode, String fileName);

    void onError(String bizCode, String fileName, String reason);
}
