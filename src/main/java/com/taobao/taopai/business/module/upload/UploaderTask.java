/*
 * Describes one file to hand to the uploader: its business type, local path, file type and an
 * optional mission id, none of which can change after construction. The Builder collects the
 * values and get() constructs the task, with newImage and newVideo presetting the file type. The
 * second constructor copies all four values from a publication artifact.
 */
package com.taobao.taopai.business.module.upload;

import com.taobao.taopai.api.publish.MutablePublicationArtifact;
import com.taobao.taopai.api.publish.PublicationArtifact;
import com.brinoro.export.IUploaderTask;

import java.util.Map;

public class UploaderTask implements IUploaderTask, PublicationArtifact {

    public static final String FILE_TYPE_VIDEO_MP4 = "mp4";

    public static final String FILE_TYPE_IMAGE_JPG = "jpg";

    /**
     * Negative sentinels sent on the progress stream when the upload pauses or resumes; they sit
     * below the 0 that UploaderTaskAdapter sends on start, so a consumer can tell them apart.
     */
    public static final int UPLOADER_PAUSE = -1;

    public static final int UPLOADER_RESUME = -2;

    private final String bizType;

    private final String filePath;

    private final String fileType;

    private final String missionId;

    public static class Builder {
        String bizType;
        String filePath;
        String fileType;

        public UploaderTask get() {
            return new UploaderTask(this);
        }

        public Builder setBizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setFileType(String fileType) {
            this.fileType = fileType;
            return this;
        }
    }

    /**
     * Cover tasks get a fixed business type, whereas newVideo leaves the business type null until
     * setBizType is called.
     */
    public static Builder newImage() {
        return new Builder().setBizType("icbu_video_cover").setFileType(FILE_TYPE_IMAGE_JPG);
    }

    public static Builder newVideo() {
        return new Builder().setFileType(FILE_TYPE_VIDEO_MP4);
    }

    public UploaderTask(Builder builder) {
        this.bizType = builder.bizType;
        this.filePath = builder.filePath;
        this.fileType = builder.fileType;
        // Tasks made through the Builder have no mission id; only the artifact constructor
        // supplies one.
        this.missionId = null;
    }

    public UploaderTask(MutablePublicationArtifact artifact) {
        this.bizType = artifact.getBizType();
        this.filePath = artifact.getFilePath();
        this.fileType = artifact.getFileType();
        this.missionId = artifact.getMissionId();
    }

    @Override
    public String getBizType() {
        return bizType;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public String getFileType() {
        return fileType;
    }

    @Override
    public Map<String, String> getMetaInfo() {
        // No task built here carries any metadata.
        return null;
    }

    @Override
    public String getMissionId() {
        return missionId;
    }

}
