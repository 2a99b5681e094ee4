package android.alibaba.image.sdk.pojo;

import java.io.Serializable;

/**
 * 图片浏览、编辑与转发使用的图片文件描述：地址（uri / 原图地址 / 本地路径 / 资源路径）、
 * 大小、宽高、MD5、文件类型，以及所属消息与附加数据。
 */
public class CacheFile implements Serializable {

    private String uri;
    private String fullImageUrl;
    private String localPath;
    private String assetPath;
    private String md5;
    private long fileSize;
    private int width;
    private int height;
    private String fileType;
    private String messageId;
    private String extraData;
    private String scanResult;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getFullImageUrl() {
        return fullImageUrl;
    }

    public void setFullImageUrl(String fullImageUrl) {
        this.fullImageUrl = fullImageUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * 安全扫描的结果；没有扫描过时为 null
     */
    public String getScanResult() {
        return scanResult;
    }
}
