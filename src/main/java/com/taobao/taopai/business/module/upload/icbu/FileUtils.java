package com.taobao.taopai.business.module.upload.icbu;

import java.io.File;

/** File helpers of the ICBU upload. */
public class FileUtils {
    /** The size of the file in bytes; 0 when there is no such file. */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }
}
