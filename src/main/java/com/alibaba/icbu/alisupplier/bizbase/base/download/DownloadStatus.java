/*
 * Lists the states a download can be in, each tied to the int that DownloadTask writes to and
 * reads from its entity.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.download;

/**
 * 下载状态的可用枚举
 */
public enum DownloadStatus {
    DOWNLOADING(0), WAITING(1), PAUSED(2), ERROR(3), COMPLETE(4);

    private int value;

    DownloadStatus(int value) {
        this.value = value;
    }

    /**
     * Overloads the built-in valueOf(String). A linear search where an int with no match returns
     * null instead of throwing.
     */
    public static DownloadStatus valueOf(int value) {
        for (DownloadStatus downloadStatus : DownloadStatus.values()) {
            if(downloadStatus.getValue() == value){
                return downloadStatus;
            }
        }
        return null;
    }

    public int getValue() {
        return this.value;
    }
}
