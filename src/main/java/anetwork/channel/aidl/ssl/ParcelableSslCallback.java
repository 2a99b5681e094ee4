package anetwork.channel.aidl.ssl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The SSL callback of a request across processes: the SSL mode, certificate checks and the
 * public key.
 */
public interface ParcelableSslCallback extends IInterface {
    int getSslMode() throws RemoteException;

    void setSslMode(int sslMode) throws RemoteException;

    int verifyCert(byte[] serverCert, int seqNum) throws RemoteException;

    ParcelableSslPublickey getPublickey() throws RemoteException;
}
