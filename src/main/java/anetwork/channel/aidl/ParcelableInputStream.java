package anetwork.channel.aidl;

import android.os.RemoteException;

/**
 * The body of a response, read as it arrives. Every call may fail with RemoteException, as the
 * network may run in another process.
 */
public interface ParcelableInputStream {
    int available() throws RemoteException;

    void close() throws RemoteException;

    int length() throws RemoteException;

    int readByte() throws RemoteException;

    int read(byte[] buffer) throws RemoteException;

    int readBytes(byte[] buffer, int offset, int count) throws RemoteException;

    long skip(int count) throws RemoteException;
}
