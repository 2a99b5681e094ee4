// Stand-in for the OpenIM (mobileim) SDK: FileTransferUtils, written from what the program's callers use.
package com.alibaba.mobileim.filetransfer.utils;

public class FileTransferUtils {
    public static java.io.File getDestFileDownloadSuccessTagFile(String arg0) { return null; }
}
