/*
 * Declares a file MD5 helper whose fastMD5 returns null for every file.
 */
package com.taobao.message.kit.util;

public class FileMD5Util {
    public static Object fastMD5(java.io.File file) { return null; }
}
