/*
 * Keeps one int in a named 4-byte shared memory file, read and written at offset 0 through FMFile.
 * The public get, set and recycle are synchronized and go through doGet and doSet, which open the
 * file lazily with getMFileNoLock. A read or write that throws closes the file, so the next access
 * opens it again. After recycle clears the name, every access returns the default or false, and
 * finalize calls recycle while the CloseGuard reports instances that were never recycled
 * explicitly.
 */
package com.alibaba.icbu.alisupplier.ipc.memory.ext;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.ipc.lock.CloseGuard;
import com.alibaba.icbu.alisupplier.ipc.memory.FMFile;
import com.alibaba.icbu.alisupplier.ipc.memory.MFileProxy;

import java.io.Closeable;

public class MInteger {

    private FMFile fmFile;

    private String name;

    private CloseGuard closeGuard = CloseGuard.get();

    public MInteger(String name) {
        this.name = name;
        // The guard is opened here and closed only in recycle, so finalize can warn about
        // instances dropped without being recycled.
        closeGuard.open("recycle");
    }

    /**
     * Returns defaultValue both when the file cannot be opened and when the read throws, so
     * callers cannot tell those cases from a stored value equal to the default.
     */
    private int doGet(int defaultValue) {
        FMFile file = getMFileNoLock();
        if (file == null) {
            return defaultValue;
        }
        try {
            return file.readInt(0);
        } catch (Exception exception) {
            closeQuietly(file);
            return defaultValue;
        }
    }

    private boolean doSet(int value) {
        FMFile file = getMFileNoLock();
        if (file == null) {
            return false;
        }
        try {
            file.writeInt(0, value);
            return true;
        } catch (Exception exception) {
            closeQuietly(file);
            return false;
        }
    }

    /**
     * Must run under the instance lock held by get, set or recycle; it reuses the cached file
     * while valid(), otherwise closes it and maps a new one of 4 bytes, exactly one int.
     */
    private FMFile getMFileNoLock() {
        if (name == null)
            return null;

        if (fmFile != null && fmFile.valid()) {
            return fmFile;
        }

        if (fmFile != null)
            fmFile.close();

        try {
            fmFile = new FMFile(MFileProxy.getMFile(CoreApiImpl.getInstance().getContext(), name, 4));
        } catch (Exception t) {

        }
        return fmFile;
    }

    @Override
    public void finalize() throws Throwable {
        try {
            if (this.closeGuard != null) {
                this.closeGuard.warnIfOpen();
            }

            recycle();
        } finally {
            super.finalize();
        }
    }

    /**
     * A result equal to defaultValue triggers one more read, because a failed read closed the file
     * and the second attempt reopens it; e.g. with default -1 and stored -1 the value is read
     * twice and -1 is returned.
     */
    public synchronized int get(int defaultValue) {
        int intValue = doGet(defaultValue);
        if (intValue == defaultValue) {
            intValue = doGet(defaultValue);
        }
        return intValue;
    }

    /**
     * Clearing name first makes getMFileNoLock return null from then on, so the object can never
     * reopen the file.
     */
    public synchronized void recycle() {
        name = null;
        closeQuietly(fmFile);
        fmFile = null;
        closeGuard.close();
    }

    /**
     * One retry after failure; the first failure has already closed the file, so the retry maps it
     * afresh.
     */
    public synchronized boolean set(int value) {
        if (doSet(value)) {
            return true;
        }
        return doSet(value);
    }

    public static void closeQuietly(Closeable closeable){
        try{
            if(closeable != null){
                closeable.close();
            }
        }catch (Exception ignored){
        }
    }
}
