/*
 * Adapts a ParcelableInputStream to java.io.InputStream so that ordinary stream readers can
 * consume a response body. Each method forwards to the matching call on the wrapped stream and
 * turns a RemoteException into an IOException that keeps it as the cause.
 */
package com.alibaba.intl.android.picture.connection.anetwork;

import android.os.RemoteException;

import java.io.IOException;
import java.io.InputStream;

import anetwork.channel.aidl.ParcelableInputStream;

/**
 * Reads a network response body that comes as a {@link ParcelableInputStream}; a remote
 * failure becomes an IOException.
 */
public class AnetResponseInputStream extends InputStream {

    private final ParcelableInputStream mStream;

    public AnetResponseInputStream(ParcelableInputStream stream) {
        mStream = stream;
    }

    @Override
    public int read() throws IOException {
        try {
            return mStream.readByte();
        } catch (RemoteException e) {
            throw new IOException(e);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        // A zero count returns 0 without a remote call, as the InputStream contract requires for
        // an empty read.
        if (count == 0) {
            return 0;
        }
        try {
            return mStream.readBytes(buffer, offset, count);
        } catch (RemoteException e) {
            throw new IOException(e);
        }
    }

    @Override
    public long skip(long n) throws IOException {
        try {
            // The wrapped skip takes an int, so a larger request is capped: n of 5,000,000,000
            // skips at most 2147483647 bytes. Callers must use the returned count.
            return mStream.skip((int) Math.min(n, Integer.MAX_VALUE));
        } catch (RemoteException e) {
            throw new IOException(e);
        }
    }

    @Override
    public int available() throws IOException {
        try {
            return mStream.available();
        } catch (RemoteException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void close() throws IOException {
        try {
            mStream.close();
        } catch (RemoteException e) {
            throw new IOException(e);
        }
    }
}
