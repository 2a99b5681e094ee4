package mtopsdk.mtop.upload.domain;

/**
 * A file to upload: where it is, the business it belongs to, its kind, the owner's nick and data
 * the business passes through.
 */
public class UploadFileInfo {
    private String filePath;
    private String bizCode;
    private UploadFileType type;
    private String ownerNick;
    private String privateData;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public UploadFileType getType() {
        return type;
    }

    public void setType(UploadFileType type) {
        this.type = type;
    }

    public String getOwnerNick() {
        return ownerNick;
    }

    public void setOwnerNick(String ownerNick) {
        this.ownerNick = ownerNick;
    }

    public String getPrivateData() {
        return privateData;
    }

    public void setPrivateData(String privateData) {
        this.privateData = privateData;
    }
}
