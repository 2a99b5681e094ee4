package mtopsdk.mtop.upload.domain;

/**
 * The kind of an uploaded file, as the token request names it.
 */
public enum UploadFileType {
    IMAGE("image"),
    VIDEO("video"),
    AUDIO("audio"),
    FILE("file");

    private final String uploadType;

    UploadFileType(String uploadType) {
        this.uploadType = uploadType;
    }

    public String getUploadType() {
        return uploadType;
    }
}
