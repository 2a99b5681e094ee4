/*
 * Reads and writes 4-byte ints at byte offsets in an MFile, and refuses once the mapping is
 * deactivated. Values pass through a ByteBuffer, so the byte order is big-endian: writing 1 at
 * offset 8 stores bytes 00 00 00 01 at offsets 8 to 11.
 */
package com.alibaba.icbu.alisupplier.ipc.memory;

import com.alibaba.icbu.alisupplier.ipc.memory.exception.MFileException;

import java.io.Closeable;
import java.nio.ByteBuffer;

/**
 *
 * a simple wrap for {@link MFile}
 *
 */
public class FMFile implements Closeable{

    private final static String TAG           = "FMFile";
    private final static int    INT_BUFF_SIZE = 4;

    private MFile mFile;

    public FMFile(final MFile file){
        mFile = file;
    }

    private void checkDeactivated() throws Exception {
        if (mFile.isDeactivated()) throw new MFileException("Can't read from deactivated memory file.");
    }

    @Override
    public void close() {
        // Setting mFile to null makes any later call on this wrapper throw, so close must be the
        // last use.
        mFile.close();
        mFile = null;
    }

    public int readInt(final int offset) throws Exception {
        checkDeactivated();
        ByteBuffer allocate = ByteBuffer.allocate(INT_BUFF_SIZE);
        mFile.readBytes(allocate.array(), offset, 0, INT_BUFF_SIZE);
        return allocate.getInt();
    }

    public void writeInt(final int offset, final int newValue) throws Exception {
        checkDeactivated();
        ByteBuffer allocate = ByteBuffer.allocate(INT_BUFF_SIZE);
        allocate.putInt(newValue);
        mFile.writeBytes(allocate.array(), 0, offset, INT_BUFF_SIZE);
    }

    public boolean valid() {
        return mFile.valid();
    }
}
