package com.alibaba.intl.android.attach.pojo;

import java.util.ArrayList;

/** One page of the user's cloud files. */
public class CloudFileList {

    private ArrayList<CloudFileInfo> cloudFileList;
    /** Size of the whole space, as the server words it (e.g. "2 GB"). */
    private String maxFileSize;
    /** Free space left, worded the same way. */
    private String remainingFileSize;

    public ArrayList<CloudFileInfo> getCloudFileList() {
        return cloudFileList;
    }

    public void setCloudFileList(ArrayList<CloudFileInfo> cloudFileList) {
        this.cloudFileList = cloudFileList;
    }

    public String getMaxFileSize() {
        return maxFileSize;
    }

    public void setMaxFileSize(String maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public String getRemainingFileSize() {
        return remainingFileSize;
    }

    public void setRemainingFileSize(String remainingFileSize) {
        this.remainingFileSize = remainingFileSize;
    }
}
