package com.taobao.daldafen.icbu.im.cloud;

/**
 * What the cloud file screen shows of a file: its name, type (extension), icon, the path of the
 * file or image to load and the url of its online preview.
 */
public class CloudFileInfo {
    private String displayName;
    private String fileExtension;
    private String iconPath;
    private String filePath;
    private String onLinePreviewUrl;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getOnLinePreviewUrl() {
        return onLinePreviewUrl;
    }

    public void setOnLinePreviewUrl(String onLinePreviewUrl) {
        this.onLinePreviewUrl = onLinePreviewUrl;
    }
}
