package com.alibaba.sharkupload.core.history;

import com.alibaba.sharkupload.core.history.bean.FileHistory;
import com.alibaba.sharkupload.core.history.bean.FileKey;

/**
 * Gives the upload history of a file and tells whether its upload is complete.
 */
public interface ISegmentProvider {
    FileHistory provide(FileKey fileKey);

    boolean isUploadEnd(FileKey fileKey) throws Exception;

    void deleteFileHistory(FileKey fileKey);
}
