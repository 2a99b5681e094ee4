package com.alibaba.com.fastipc.base;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Sending end of the IPC link.
 */
public interface SendDataInterface {

    void send(Bundle bundle) throws RemoteException;
}
