package com.taobao.taopai.business.module.upload.icbu;

public class FileUtils {
    public static Object getFileSize(Object p0) {
        return null;
    }
}
