package com.taobao.taopai.business.module.upload;

import com.brinoro.export.TaskError;

/**
 * An upload that the uploader reported as failed: its error and the kind of file
 * (UploaderTaskAdapter.TYPE_VIDEO or TYPE_IMAGE).
 */
public class UploaderTaskException extends Exception {

    public final TaskError error;
    public final int fileType;

    public UploaderTaskException(TaskError error, int fileType) {
        super(error == null ? "upload failed" : error.code + ": " + error.info);
        this.error = error;
        this.fileType = fileType;
    }
}
