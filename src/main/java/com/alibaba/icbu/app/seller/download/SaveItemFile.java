/*
 * Writes byte ranges into one file from a chosen start offset, so separate pieces can fill parts
 * of the same file. The constructor seeks the file pointer there, and each write continues where
 * the last one ended.
 */
package com.alibaba.icbu.app.seller.download;

import java.io.IOException;
import java.io.RandomAccessFile;

public class SaveItemFile {

    private RandomAccessFile itemFile;

    public SaveItemFile() throws IOException {
        this("", 0);
    }

    public SaveItemFile(String filepath, long beginIndex) throws IOException {
        itemFile = new RandomAccessFile(filepath, "rw");
        itemFile.seek(beginIndex);
    }

    /**
     * Returns byteCount on success, or -1 if the write throws. The lock keeps two callers' bytes
     * from interleaving.
     */
    public int write(byte[] byteArray, int offset, int byteCount) {
        synchronized (this) {
            try {
                itemFile.write(byteArray, offset, byteCount);
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return byteCount;
    }

    public void close() throws IOException {
        if (itemFile != null) {
            itemFile.close();
        }
    }
}
