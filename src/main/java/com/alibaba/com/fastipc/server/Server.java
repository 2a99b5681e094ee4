/*
 * Completes BoundService. send pushes a Bundle to the registered client and throws RemoteException
 * before the handshake, and piece handling is fixed as final to the shared ReceiveProxy.
 */
package com.alibaba.com.fastipc.server;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import androidx.annotation.CallSuper;

public abstract class Server extends BoundService {
    public static final String PEICE_DATA = "data";

    public static final String PEICE_LAST = "last";

    @CallSuper
    @Override
    public void send(Bundle data) throws RemoteException {
        if (sendDataProxy == null) {
            throw new RemoteException("client not ready ye!");
        }
        sendDataProxy.send(data);
    }

    @Override
    public final Bundle onReceivePeiceData(Message msg) {
        return receiveProxy.onReceivePeiceData(msg);
    }
}
