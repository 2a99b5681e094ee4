// Stand-in for the OpenIM (mobileim) SDK: BufferedRandomAccessFile, written from what the program's callers use:
// a random access file; writes go straight to the file, so flush has nothing left to write.
package com.alibaba.mobileim.filetransfer.utils;

public class BufferedRandomAccessFile extends java.io.RandomAccessFile {

    public BufferedRandomAccessFile(String name, String mode, int bufferSize) throws java.io.FileNotFoundException {
        super(name, mode);
    }

    public void flush() throws java.io.IOException {
    }
}
