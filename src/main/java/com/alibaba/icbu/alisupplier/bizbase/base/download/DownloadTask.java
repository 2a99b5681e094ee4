/*
 * Adapts a persisted DownloadTaskEntity to the AbsDownloadTask API, so every getter and setter
 * reads or writes the wrapped entity directly. The task id comes from the entity's taskId, status
 * converts through DownloadStatus int values, and null sizes and names get defaults. copy builds a
 * new entity field by field, so setters on the copy leave the original's entity unchanged.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.download;

import com.alibaba.icbu.alisupplier.bizbase.domain.DownloadTaskEntity;

public final class DownloadTask extends AbsDownloadTask{
    /**
     * Public and mutable. Every method except equals dereferences it without a check, so it must
     * be non-null.
     */
    public DownloadTaskEntity downloadTaskEntity;

    public DownloadTask(DownloadTaskEntity downloadTaskEntity){
        this.downloadTaskEntity = downloadTaskEntity;
    }
    @Override
    public AbsDownloadTask copy() {
        // Only the fields set below are carried over; any other entity field starts at its default
        // in the copy.
        DownloadTaskEntity downloadTaskEntity = new DownloadTaskEntity();
        downloadTaskEntity.setId(this.downloadTaskEntity.getId());
        downloadTaskEntity.setTaskId(this.downloadTaskEntity.getTaskId());
        downloadTaskEntity.setMd5(this.downloadTaskEntity.getMd5());
        downloadTaskEntity.setDownloadedSize(this.downloadTaskEntity.getDownloadedSize());
        downloadTaskEntity.setFileSize(this.downloadTaskEntity.getFileSize());
        downloadTaskEntity.setExtra(this.downloadTaskEntity.getExtra());
        downloadTaskEntity.setName(this.downloadTaskEntity.getName());
        downloadTaskEntity.setPath(this.downloadTaskEntity.getPath());
        downloadTaskEntity.setStatus(this.downloadTaskEntity.getStatus());
        downloadTaskEntity.setUrl(this.downloadTaskEntity.getUrl());
        downloadTaskEntity.setUserId(this.downloadTaskEntity.getUserId());

        return new DownloadTask(downloadTaskEntity);
    }

    @Override
    public boolean equals(AbsDownloadTask target){
        boolean result = false;
        if(target != null && target instanceof DownloadTask){
            DownloadTask other= (DownloadTask)target;
            if(this.downloadTaskEntity != null && other.downloadTaskEntity != null && this.downloadTaskEntity.getTaskId() != null && this.downloadTaskEntity.getTaskId().equals(other.downloadTaskEntity.getTaskId())){
                result = true;
            }
        }

        return result;
    }

    @Override
    public long getDownloadedSize() {
        // A null downloaded size reads as 0; a null file size in getFullSize reads as -1.
        return downloadTaskEntity.getDownloadedSize() != null ? downloadTaskEntity.getDownloadedSize() : 0;
    }

    @Override
    public long getFullSize() {
        return downloadTaskEntity.getFileSize() != null ? downloadTaskEntity.getFileSize() : -1;
    }

    @Override
    public String getId() {
        return downloadTaskEntity.getTaskId();
    }


    @Override
    public String getMd5(String url, String path) {
        return downloadTaskEntity.getMd5();
    }

    public String getName() {
        return  downloadTaskEntity.getName() != null ? downloadTaskEntity.getName() : "";
    }

    @Override
    public String getPath() {
        return downloadTaskEntity.getPath();
    }

    @Override
    public DownloadStatus getStatus() {
        // A stored int with no matching DownloadStatus yields null.
        DownloadStatus status = DownloadStatus.valueOf(downloadTaskEntity.getStatus());

        return status;
    }

    @Override
    public String getUrl() {
        return downloadTaskEntity.getUrl();
    }

    @Override
    public void setDownloadedSize(long downloadedSize) {
        downloadTaskEntity.setDownloadedSize(downloadedSize);
    }

    @Override
    public void setFullSize(long fullSize) {
        downloadTaskEntity.setFileSize(fullSize);
    }

    @Override
    public void setMd5(String md5) {
        downloadTaskEntity.setMd5(md5);
    }

    @Override
    public void setStatus(DownloadStatus status) {
        // status must not be null, since its int value is read.
        downloadTaskEntity.setStatus(status.getValue());
    }
}
