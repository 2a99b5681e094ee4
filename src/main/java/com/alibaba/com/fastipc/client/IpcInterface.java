package com.alibaba.com.fastipc.client;

import android.app.Service;
import android.content.ContextWrapper;

/**
 * Connection of a client to the service that serves it.
 */
public interface IpcInterface {

    void connect(ContextWrapper contextWrapper, Class<? extends Service> serviceClz);

    void disconnect(ContextWrapper contextWrapper);

    boolean isConnected();
}
