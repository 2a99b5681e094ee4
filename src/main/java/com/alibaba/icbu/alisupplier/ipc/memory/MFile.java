/*
 * Wraps an ashmem region. Each constructor gets a descriptor and maps the whole length read-write
 * through MHook, either by opening a new named region or by adopting a descriptor, a raw fd or a
 * ParcelFileDescriptor received from elsewhere. Reads and writes copy between a Java array and the
 * mapping after bounds checks, and allowPurging pins or unpins the region. A zero address marks
 * the file deactivated and an invalid descriptor marks it closed; close does both, in that order,
 * and finalize closes a file left open. The create factories throw NotSupportException when
 * MHook.support is false.
 */
package com.alibaba.icbu.alisupplier.ipc.memory;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.alibaba.icbu.alisupplier.ipc.memory.exception.MFileException;
import com.alibaba.icbu.alisupplier.ipc.memory.exception.NotSupportException;

import java.io.Closeable;
import java.io.FileDescriptor;

/**
 *
 *
 * A simple wrap class for ashmem.
 *
 */
public class MFile implements Closeable {

    private final static String TAG         = "MFile";
    private final static int    P_READ      = 1     ;
    private final static int    P_WRITE     = 2     ;

    /**
     * Start address of the mapping; 0 means unmapped, which is what isDeactivated tests.
     */
    private long            mAddress                             ;
    private FileDescriptor  mFD                                  ;
    private int             mLength                              ;

    /**
     * Set only by the ParcelFileDescriptor constructor, so that close can also close the parcel
     * wrapper.
     */
    private ParcelFileDescriptor    parcelFileDescriptor                         ;
    /**
     * Passed to every read and write, and changed only through allowPurging.
     */
    private boolean                 mAllowPurging   = false                      ;
    public long getAddress() {
        return mAddress;
    }

    public FileDescriptor getFileDescriptor() {
        return mFD;
    }

    public int getLength() {
        return mLength;
    }

    public int length() {
        return mLength;
    }

    public MFile(String name, int length) throws MFileException {
        super();
        // A length of zero is accepted here, unlike the descriptor constructor, which needs a
        // positive size.
        if (length < 0) throw new MFileException("Invalid length: " + length);
        this.mLength = length;
        mFD = MHook.invoke_open(name, length);
        mAddress = MHook.invoke_mmap(mFD, length, P_WRITE | P_READ);
    }

    public static MFile create(String name,int length) throws MFileException{
        if (!MHook.support) throw new NotSupportException();
        return new MFile(name, length);
    }

    public synchronized boolean allowPurging(boolean allowPurging) throws MFileException {
        boolean oldPurging = mAllowPurging;
        // The pin call happens only when the setting changes, and the old setting is returned:
        // after allowPurging(true), a call to allowPurging(false) pins the region and returns
        // true.
        if (oldPurging != allowPurging) {
            MHook.invoke_pin(mFD, !allowPurging);
            mAllowPurging = allowPurging;
        }
        return oldPurging;
    }

    public boolean isPurgingAllowed() {
        return mAllowPurging;
    }

    /**
     * deactivate
     */
    private synchronized void deactivate(){
        if (isDeactivated()) return;
        try {
            MHook.invoke_munmap(mAddress, mLength);
        } catch (Exception e) {
        }finally {
            // The address is zeroed even when unmapping fails, so the file counts as deactivated
            // either way and later reads and writes throw.
            mAddress = 0;
        }
    }

    /**
     * close
     */
    @Override
    public synchronized void close() {
        deactivate();
        if (!isClosed()) {
            try {
                MHook.invoke_close(mFD);
            } catch (Exception e) {
            }
            if (parcelFileDescriptor!=null) {
                try {
                    parcelFileDescriptor.close();
                }catch (Exception e){}
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        if (!isClosed()) {
            Log.e(TAG, "finalize() called while ashmem still open");
            close();
        }
        super.finalize();
    }

    public boolean isClosed() {
        return !mFD.valid();
    }

    public boolean isDeactivated() {
        return mAddress == 0;
    }

    public synchronized int readBytes(byte[] buffer, int srcOffset, int destOffset, int count) throws MFileException {
        if (isDeactivated() || isClosed()) throw new MFileException("Can't read from deactivated memory file.");
        // The bounds checks compare by subtraction, so large counts cannot overflow: reading count
        // 8 at srcOffset 60 from a 64-byte file fails because 8 > 64 - 60.
        if (destOffset < 0 || destOffset > buffer.length || count < 0 || count > buffer.length - destOffset || srcOffset < 0 || srcOffset > mLength || count > mLength - srcOffset) {
            throw new IndexOutOfBoundsException();
        }
        return MHook.invoke_read(mFD, mAddress, buffer, srcOffset, destOffset, count, mAllowPurging);
    }

    public synchronized int writeBytes(byte[] buffer, int srcOffset, int destOffset, int count) throws MFileException {
        if (isDeactivated() || isClosed()) throw new MFileException("Can't write to deactivated memory file.");
        // The same checks with the roles swapped: srcOffset indexes the buffer and destOffset
        // indexes the mapping.
        if (srcOffset < 0 || srcOffset > buffer.length || count < 0 || count > buffer.length - srcOffset || destOffset < 0 || destOffset > mLength || count > mLength - destOffset) {
            throw new IndexOutOfBoundsException();
        }
        return MHook.invoke_write(mFD, mAddress, buffer, srcOffset, destOffset, count, mAllowPurging);
    }

    public static MFile create(final FileDescriptor fileDescriptor) throws MFileException{
        if (!MHook.support) throw new NotSupportException();
        return new MFile(fileDescriptor);
    }

    /**
     * Wraps an existing ashmem file descriptor and maps it into memory.
     */
    public MFile(final FileDescriptor fileDescriptor) throws MFileException{
        super();

        if (fileDescriptor == null) throw new MFileException("fileDescriptor can not be null!");

        // A size of zero or less rejects the descriptor; the size is then read a second time to
        // set mLength.
        if (MHook.invoke_getSize(fileDescriptor) <= 0) throw new MFileException("fileDescriptor is not MemoryFile");
        mLength = MHook.invoke_getSize(fileDescriptor);
        mFD = fileDescriptor;
        mAddress = MHook.invoke_mmap(mFD, mLength, P_WRITE | P_READ);
    }

    public boolean valid() {
        return !isDeactivated() && !isClosed();
    }

    public static MFile create(final int fd) throws MFileException{
        if (!MHook.support) throw new NotSupportException();
        return new MFile(SystemUtils.generatorFileDescriptor(fd));
    }

    public MFile(final ParcelFileDescriptor parcelFD) throws MFileException{
        this(parcelFD.getFileDescriptor());
        parcelFileDescriptor = parcelFD;
    }

    public static MFile create(final ParcelFileDescriptor parcelFD) throws MFileException{
        if (!MHook.support) throw new NotSupportException();
        return new MFile(parcelFD);
    }

    @Override
    public String toString() {
        return "[MFile]" +
                " fd "+mFD+
                " address "+mAddress+
                " len "+mLength+
                " allowPurging "+mAllowPurging;
    }
}
