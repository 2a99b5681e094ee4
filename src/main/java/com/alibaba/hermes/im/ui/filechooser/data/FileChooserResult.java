/*
 * Holds one directory listing split into subdirectory and file entries, with null-tolerant
 * counting that the fragment uses to size its list or clear it.
 */
package com.alibaba.hermes.im.ui.filechooser.data;

import android.alibaba.im.common.model.media.FileChooserItem;

import java.util.List;

public class FileChooserResult {

    public FileChooserResult(String path, List<FileChooserItem> dirItems, List<FileChooserItem> fileItems) {
        this.currentPath = path;
        this.dirItems = dirItems;
        this.fileItems = fileItems;
    }

    private String currentPath;
    private List<FileChooserItem> dirItems;
    private List<FileChooserItem> fileItems;

    public int totalLength() {
        // Null lists count as zero, e.g. 2 directories and a null file list give 2.
        int resultCount = 0;
        if (dirItems != null) {
            resultCount += dirItems.size();
        }
        if (fileItems != null) {
            resultCount += fileItems.size();
        }
        return resultCount;
    }

    private boolean isEmpty(List<FileChooserItem> items) {
        return items == null || items.size() <= 0;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public List<FileChooserItem> getDirItems() {
        return dirItems;
    }

    public List<FileChooserItem> getFileItems() {
        return fileItems;
    }

    public boolean isEmptyResult() {
        // True only when both lists are null or empty; one non-empty list is enough to make it
        // false.
        return isEmpty(this.dirItems) && isEmpty(this.fileItems);
    }

}
