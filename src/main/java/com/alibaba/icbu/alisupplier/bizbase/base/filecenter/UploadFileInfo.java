/*
 * Describes one upload task for the uploader: the local file path, a business type, a file type
 * and optional metadata. TaskUploadToCdn fills only the path and business type.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brinoro.export.IUploaderTask;

import java.util.Map;

public class UploadFileInfo implements IUploaderTask {
    private String filePath;
    private String bizType;
    private String fileType;

    /**
     * Returned by getMetaInfo as the same map reference that was set, so later changes by the
     * caller show through.
     */
    private Map<String, String> metaInfo;

    @Override
    @NonNull
    public String getBizType() {
        return bizType;
    }

    @Override
    @NonNull
    public String getFilePath() {
        return filePath;
    }

    @Override
    @NonNull
    public String getFileType() {
        return fileType;
    }

    @Nullable
    @Override
    public Map<String, String> getMetaInfo() {
        return metaInfo;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setMetaInfo(Map<String, String> metaInfo) {
        this.metaInfo = metaInfo;
    }
}
