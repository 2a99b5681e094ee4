/*
 * Holds one cached video's local path, width and height, cover image URL, byte size and message ID
 * as a serializable bean filled through setters. Equality and hashing both cover all six fields,
 * so two instances match only when every field matches, and an instance used as a hash key must
 * not be changed afterwards.
 */
package android.alibaba.image.sdk.pojo;

import java.io.Serializable;
import java.util.Objects;

public class VideoCacheFile implements Serializable {

    private String videoPath;

    private int width;

    private int height;

    private String coverImageUrl;

    private long mFileSize;

    private String messageId;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VideoCacheFile videoCacheFile = (VideoCacheFile) o;
        // Compares the primitive fields first and the strings through Objects.equals, which treats
        // two nulls as equal; for example, two fresh instances with null strings and zero numbers
        // are equal.
        return width == videoCacheFile.width &&
                height == videoCacheFile.height &&
                mFileSize == videoCacheFile.mFileSize &&
                Objects.equals(videoPath, videoCacheFile.videoPath) &&
                Objects.equals(coverImageUrl, videoCacheFile.coverImageUrl) &&
                Objects.equals(messageId, videoCacheFile.messageId);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal instances always get equal
        // hash codes.
        return Objects.hash(videoPath, width, height, coverImageUrl, mFileSize, messageId);
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public int getHeight() {
        return height;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public int getWidth() {
        return width;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setFileSize(long fileSize) {
        this.mFileSize = fileSize;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
