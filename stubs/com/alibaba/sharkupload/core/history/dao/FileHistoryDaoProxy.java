/*
 * Stand-in for the segmented upload SDK (sharkupload): keeps the upload histories by file, for
 * the life of the process.
 */
package com.alibaba.sharkupload.core.history.dao;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.sharkupload.core.history.bean.FileHistory;
import com.alibaba.sharkupload.core.history.bean.FileKey;

public class FileHistoryDaoProxy {
    private static final FileHistoryDaoProxy INSTANCE = new FileHistoryDaoProxy();
    private final Map<FileKey, FileHistory> histories = new ConcurrentHashMap<>();

    public static FileHistoryDaoProxy getInstance() {
        return INSTANCE;
    }

    public FileHistory queryFileHistory(FileKey fileKey) {
        return fileKey == null ? null : histories.get(fileKey);
    }

    public void replaceFileHistory(FileKey fileKey, FileHistory history) {
        if (fileKey != null && history != null) {
            histories.put(fileKey, history);
        }
    }

    public void deleteFileHistory(FileKey fileKey) {
        if (fileKey != null) {
            histories.remove(fileKey);
        }
    }
}
