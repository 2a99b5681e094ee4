/*
 * Stand-in for the segmented upload SDK (sharkupload): names one file to upload (its path, size
 * and time of change), so an interrupted upload can be resumed.
 */
package com.alibaba.sharkupload.core.history.bean;

import java.io.File;
import java.util.Objects;

public class FileKey {
    public final String filePath;
    public final long fileSize;
    public final long lastModified;

    public FileKey(String filePath) {
        File file = new File(filePath);
        this.filePath = filePath;
        this.fileSize = file.length();
        this.lastModified = file.lastModified();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FileKey)) {
            return false;
        }
        FileKey k = (FileKey) o;
        return fileSize == k.fileSize && lastModified == k.lastModified && Objects.equals(filePath, k.filePath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(filePath, fileSize, lastModified);
    }

    @Override
    public String toString() {
        return filePath + "#" + fileSize + "#" + lastModified;
    }
}
