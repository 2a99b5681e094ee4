/*
 * Stand-in for the segmented upload SDK (sharkupload): what of a file was uploaded so far, and the
 * server's answer once it is all there.
 */
package com.alibaba.sharkupload.core.history.bean;

import java.util.ArrayList;
import java.util.List;

public class FileHistory {
    public FileKey fileKey;
    public long fileSize;
    public long uploadedSize;
    public long costTime;
    public int lastUploadIndex = -1;
    public String uploadResult;
    public List<FileSegment> history = new ArrayList<>();

    /** A new, empty history of the file. */
    public static FileHistory generateFileHistory(FileKey fileKey) {
        FileHistory history = new FileHistory();
        history.fileKey = fileKey;
        history.fileSize = fileKey == null ? 0 : fileKey.fileSize;
        return history;
    }
}
