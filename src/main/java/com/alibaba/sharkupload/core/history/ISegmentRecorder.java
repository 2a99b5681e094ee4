package com.alibaba.sharkupload.core.history;

import com.alibaba.sharkupload.core.history.bean.FileSegment;

/**
 * Records the upload of each piece of a file.
 */
public interface ISegmentRecorder {
    void startRecord(FileSegment fileSegment);

    void endRecord(FileSegment fileSegment);

    void cleanRecord(FileSegment fileSegment);
}
