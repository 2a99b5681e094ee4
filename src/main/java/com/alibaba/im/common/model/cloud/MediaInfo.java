/*
 * Describes one media item to upload or send: its URL, extension, sender and receiver ids and cId,
 * plus an optional name, track type, local-file flag and extra data. Instances are built only
 * through the nested Builder and have no setters. The Builder's constructor takes the five
 * required values, its chainable setters fill the optional ones, and build copies everything into
 * a new instance.
 */
package com.alibaba.im.common.model.cloud;

import java.util.Map;

public class MediaInfo {

    /** Upload result codes. */
    public static final int SUCCESS = 0;
    public static final int FAIL = -1;

    private final String mediaUrl;
    private final String fileExt;
    private final String fromAliId;
    private final String toAliId;
    private final String trackType;
    private final boolean localFile;
    private final String fileName;
    /**
     * Stored by reference, not copied, so later changes to the map given to the builder show up
     * here.
     */
    private final Map<String, Object> extData;
    private final String cId;

    private MediaInfo(Builder builder) {
        this.mediaUrl = builder.mediaUrl;
        this.fileExt = builder.fileExt;
        this.fromAliId = builder.fromAliId;
        this.toAliId = builder.toAliId;
        this.trackType = builder.trackType;
        this.localFile = builder.localFile;
        this.fileName = builder.fileName;
        this.extData = builder.extData;
        this.cId = builder.cId;
    }

    public String getCId() {
        return cId;
    }

    public Map<String, Object> getExtData() {
        return extData;
    }

    public String getFileExt() {
        return fileExt;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    /**
     * Returns the value given to the builder as fromAliId.
     */
    public String getSelfAliId() {
        return fromAliId;
    }

    /**
     * Returns the value given to the builder as toAliId.
     */
    public String getTargetAliId() {
        return toAliId;
    }

    public String getTrackType() {
        return trackType;
    }

    public boolean localFile() {
        return localFile;
    }

    /**
     * Each setter changes this builder and returns it for chaining, so two build calls on one
     * builder share the same extData map.
     */
    public static final class Builder {

        private final String mediaUrl;
        private final String fileExt;
        private final String fromAliId;
        private final String toAliId;
        private final String cId;

        /**
         * Optional values start at Java defaults: localFile false and the three references null
         * unless set.
         */
        private boolean localFile;
        private String fileName;
        private Map<String, Object> extData;
        private String trackType;

        public Builder(String mediaUrl, String fileExt, String fromAliId, String toAliId, String cId) {
            this.mediaUrl = mediaUrl;
            this.fileExt = fileExt;
            this.fromAliId = fromAliId;
            this.toAliId = toAliId;
            this.cId = cId;
        }

        /**
         * Each call makes a new MediaInfo from the builder's current values; nothing is validated,
         * so null required values pass through.
         */
        public MediaInfo build() {
            return new MediaInfo(this);
        }

        public Builder extData(Map<String, Object> extData) {
            this.extData = extData;
            return this;
        }

        public Builder localFile(boolean localFile) {
            this.localFile = localFile;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder trackType(String trackType) {
            this.trackType = trackType;
            return this;
        }
    }
}
