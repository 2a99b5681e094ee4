package com.taobao.volley.toolbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Lends byte arrays out and takes them back for reuse, keeping at most sizeLimit bytes of free
 * arrays; when more are returned, the least recently returned ones are dropped.
 */
public class ByteArrayPool {

    private static final Comparator<byte[]> BY_SIZE = (a, b) -> a.length - b.length;

    private final List<byte[]> mBuffersByLastUse = new LinkedList<>();
    private final List<byte[]> mBuffersBySize = new ArrayList<>(64);
    private final int mSizeLimit;
    private int mCurrentSize = 0;

    public ByteArrayPool(int sizeLimit) {
        mSizeLimit = sizeLimit;
    }

    /** A free array of at least len bytes from the pool, or a new one. */
    public synchronized byte[] getBuf(int len) {
        for (int i = 0; i < mBuffersBySize.size(); i++) {
            byte[] buf = mBuffersBySize.get(i);
            if (buf.length >= len) {
                mCurrentSize -= buf.length;
                mBuffersBySize.remove(i);
                mBuffersByLastUse.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    /** Takes an array back; arrays larger than the whole pool are not kept. */
    public synchronized void returnBuf(byte[] buf) {
        if (buf == null || buf.length > mSizeLimit) {
            return;
        }
        mBuffersByLastUse.add(buf);
        int pos = Collections.binarySearch(mBuffersBySize, buf, BY_SIZE);
        if (pos < 0) {
            pos = -pos - 1;
        }
        mBuffersBySize.add(pos, buf);
        mCurrentSize += buf.length;
        trim();
    }

    private synchronized void trim() {
        while (mCurrentSize > mSizeLimit) {
            byte[] buf = mBuffersByLastUse.remove(0);
            mBuffersBySize.remove(buf);
            mCurrentSize -= buf.length;
        }
    }
}
