package com.taobao.message.kit.util;

public class FileMD5Util {
    public static Object fastMD5(java.io.File arg0) { return null; }
}
