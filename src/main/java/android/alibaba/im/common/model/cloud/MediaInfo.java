/*
 * Describes one media item: its URL, file extension, the own and the other party's login ids, a
 * tracking type and whether it is a local file. The nested Builder takes the four strings up front
 * and the last two through optional chained calls. build copies every value into a new MediaInfo,
 * which offers only getters.
 */
package android.alibaba.im.common.model.cloud;

public class MediaInfo {
    private String mediaUrl;
    private String fileExt;
    private String selfLoginId;
    private String targetLoginId;
    private String trackType;
    private boolean localFile;

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getFileExt() {
        return fileExt;
    }

    public String getLoginId() {
        return selfLoginId;
    }

    public String getTargetId() {
        return targetLoginId;
    }

    public String getTrackType() {
        return trackType;
    }

    public boolean localFile() {
        return localFile;
    }

    private MediaInfo(Builder builder) {
        mediaUrl = builder.mediaUrl;
        fileExt = builder.fileExt;
        selfLoginId = builder.selfLoginId;
        targetLoginId = builder.targetLoginId;
        trackType = builder.trackType;
        localFile = builder.localFile;
    }

    /**
     * Unset optional values stay null for trackType and false for localFile. A builder may be
     * changed and built again, and items already built keep the values they copied.
     */
    public static final class Builder {
        private String fileExt;
        private String mediaUrl;
        private String selfLoginId;
        private String targetLoginId;
        private String trackType;
        private boolean localFile;

        public Builder(String mediaUrl, String fileExt, String selfId, String targetId) {
            this.mediaUrl = mediaUrl;
            this.fileExt = fileExt;
            this.selfLoginId = selfId;
            this.targetLoginId = targetId;
        }

        public Builder trackType(String trackType) {
            this.trackType = trackType;
            return this;
        }

        public Builder localFile(boolean isLocalFile) {
            this.localFile = isLocalFile;
            return this;
        }

        public MediaInfo build() {
            return new MediaInfo(this);
        }
    }
}
