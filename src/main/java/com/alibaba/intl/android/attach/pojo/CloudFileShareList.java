/*
 * Holds the server's answer to sharing cloud files: each entry pairs the id of a file that was
 * sent with the filename it now carries.
 */
package com.alibaba.intl.android.attach.pojo;

import java.util.List;

/** What the server made of cloud files sent as attachments: the name each file got. */
public class CloudFileShareList {

    /**
     * Has no initial value, so it stays null until a setter or deserializer fills it; callers must
     * check.
     */
    private List<CloudFileShareListBean> cloudFileShareList;

    public List<CloudFileShareListBean> getCloudFileShareList() {
        return cloudFileShareList;
    }

    public void setCloudFileShareList(List<CloudFileShareListBean> cloudFileShareList) {
        this.cloudFileShareList = cloudFileShareList;
    }

    /**
     * Static, so an entry can be created without an enclosing CloudFileShareList instance.
     */
    public static class CloudFileShareListBean {
        private String originalFileId;
        private String currentFilename;

        public String getOriginalFileId() {
            return originalFileId;
        }

        public void setOriginalFileId(String originalFileId) {
            this.originalFileId = originalFileId;
        }

        public String getCurrentFilename() {
            return currentFilename;
        }

        public void setCurrentFilename(String currentFilename) {
            this.currentFilename = currentFilename;
        }
    }
}
