// Stand-in for the wxlib support library of the IM SDK: LogUpload, written from what the program's callers use.
package com.alibaba.wxlib.log;

public class LogUpload {
    public static void checkUploadFile(String arg0) {}
    public static void uploadLogFileWithCmd(String arg0) {}
    public static void writeFileOfDumpAndLog(String arg0) {}
}
