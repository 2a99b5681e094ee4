/*
 * Walks the download cache directory and deletes every file or directory last modified more than
 * 15 days before the walk started. It recurses only into the directories that are kept.
 */
package com.alibaba.icbu.alisupplier.coreplugin.controller;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.FileTools;

import java.io.File;
import java.io.FileFilter;

class RecycleTask {
    private static final String TAG = RecycleTask.class.getSimpleName();
    private long cTime;
    /**
     * 15 days in milliseconds: 15 * 24 * 60 * 60 * 1000 = 1296000000.
     */
    private static final long EXPIRE_TIME = 15 * 24 * 60 * 60 * 1000L;

    public void start() {
        String baseDir = Util.getDownloadCacheDirectory(AppContext.getInstance().getContext());
        log("start -- baseDir " + baseDir);
        if (baseDir == null) {
            return;
        }
        File dir = new File(baseDir);
        if (!dir.exists()) {
            return;
        }
        // Captured once so every entry is aged against the same instant.
        cTime = System.currentTimeMillis();
        log("start -- cTime " + cTime);
        deleteOldFile(dir);
    }

    private void deleteOldFile(File dir) {
        log("deleteOldFile -- dir " + dir);
        File[] files = listDirs(dir);
        if (files == null || files.length == 0) {
            log("deleteOldFile -- size = 0 ");
            return;
        }
        for (File tempDir : files) {
            deleteOldFile(tempDir);
        }
    }

    private File[] listDirs(File dir) {
        // The filter deletes as a side effect: an expired entry is removed and rejected, a fresh
        // directory is returned for recursion, and a fresh file is kept but not returned. An
        // exception while checking or deleting is swallowed and the entry is skipped.
        return dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File dir) {
                try {
                    if (cTime - dir.lastModified() < EXPIRE_TIME) {
                        return dir.isDirectory();
                    } else {
                        FileTools.deleteFile(dir);
                        log("delete -- " + dir.getAbsolutePath());
                    }
                } catch (Exception e) {
                }
                return false;
            }
        });
    }

    private void log(String str) {
    }

}
