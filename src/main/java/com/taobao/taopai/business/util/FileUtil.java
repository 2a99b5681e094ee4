package com.taobao.taopai.business.util;

import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: free space, deleting folders and copying files.
 */
public class FileUtil {

    /**
     * Free space of the external storage, in megabytes.
     */
    public static long megabytesAvailable() {
        File dir = Environment.getExternalStorageDirectory();
        if (dir == null || !dir.exists()) {
            dir = Environment.getDataDirectory();
        }
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBytes() / (1024L * 1024L);
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void recursiveDelete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                recursiveDelete(child);
            }
        }
        file.delete();
    }

    /**
     * Copies the content of a file descriptor into a file.
     */
    public static void copy(File dest, ParcelFileDescriptor source) throws IOException {
        try (InputStream in = new FileInputStream(source.getFileDescriptor());
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
