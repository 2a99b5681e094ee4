// Stand-in for the OpenIM (mobileim) SDK: BufferedRandomAccessFile, written from what the program's callers use.
package com.alibaba.mobileim.filetransfer.utils;

public class BufferedRandomAccessFile {
    public BufferedRandomAccessFile() {}
    public BufferedRandomAccessFile(String arg0, String arg1, int arg2) {}
    private long mLength;

    public void close() {}
    public void flush() {}
    public void seek(long arg0) {}
    public void setLength(long arg0) { mLength = arg0; }
    public void write(byte[] arg0, int arg1, int arg2) {}
}
