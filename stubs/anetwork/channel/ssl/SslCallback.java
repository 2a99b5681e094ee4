/*
 * Stand-in for the network SDK (anetwork): the app's SSL callback of a request: the SSL mode,
 * certificate checks (CheckCert values) and the public key.
 */
package anetwork.channel.ssl;

import anetwork.channel.aidl.ssl.ParcelableSslPublickey;

public interface SslCallback {
    int getSslMode();

    int verifyCert(byte[] serverCert, int seqNum);

    ParcelableSslPublickey getPublickey();
}
