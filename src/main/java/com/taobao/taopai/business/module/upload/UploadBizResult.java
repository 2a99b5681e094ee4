package com.taobao.taopai.business.module.upload;

/**
 * The business result that the upload service returns as JSON with an uploaded video.
 */
public class UploadBizResult {
    public String mediaCloudFileId;
}
