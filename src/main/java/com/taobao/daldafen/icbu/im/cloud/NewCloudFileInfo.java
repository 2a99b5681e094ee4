package com.taobao.daldafen.icbu.im.cloud;

/**
 * The detail of a cloud file: the file itself and the result of its virus scan.
 */
public class NewCloudFileInfo {
    private FileInfoBean fileInfo;
    private String scanResult;

    public FileInfoBean getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfoBean fileInfo) {
        this.fileInfo = fileInfo;
    }

    public String getScanResult() {
        return scanResult;
    }

    public void setScanResult(String scanResult) {
        this.scanResult = scanResult;
    }

    /**
     * The file: its name, type (extension) and the urls to download and to preview it.
     */
    public static class FileInfoBean {
        private String nodeName;
        private String materialType;
        private String downloadUrl;
        private String previewUrl;

        public String getNodeName() {
            return nodeName;
        }

        public void setNodeName(String nodeName) {
            this.nodeName = nodeName;
        }

        public String getMaterialType() {
            return materialType;
        }

        public void setMaterialType(String materialType) {
            this.materialType = materialType;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getPreviewUrl() {
            return previewUrl;
        }

        public void setPreviewUrl(String previewUrl) {
            this.previewUrl = previewUrl;
        }
    }
}
