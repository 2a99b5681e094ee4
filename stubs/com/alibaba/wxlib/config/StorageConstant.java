// Stand-in for the wxlib support library of the IM SDK: StorageConstant, written from what the program's callers use.
package com.alibaba.wxlib.config;

public class StorageConstant {
    public static final String ROOT = "ROOT";
    public static String getBasePath() { return null; }
    public static String getFilePath() { return null; }
    public static Object getHeadPath() { return null; }
    public static String getThumbRootPath() { return null; }
    public static void setFilePath(String arg0) {}
}
