/*
 * Forwards ACCS channel callbacks to one shared connection held in a static volatile field, which
 * setConnection replaces. While it is null, every callback is dropped. The volatile write makes a
 * newly set connection visible to the threads delivering callbacks. Each callback handles one
 * event kind, and nothing orders them here beyond what the channel delivers.
 */
package com.alibaba.dingtalk.accs.connection;

import com.taobao.accs.base.TaoBaseService;

/**
 * The ACCS service of the bridge: hands what the channel delivers for the service id to the
 * connection last set (data, send failures, connect and disconnect).
 */
public class AccsBridgeService extends TaoBaseService {
    private static volatile OverAccsConnection sConnection;

    public static void setConnection(OverAccsConnection connection) {
        sConnection = connection;
    }

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo) {
        // Reads the field once into a local, so a concurrent setConnection(null) between the check
        // and the call cannot cause a NullPointerException.
        OverAccsConnection connection = sConnection;
        if (connection != null) {
            connection.onReceived(dataId, data);
        }
    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo) {
        OverAccsConnection connection = sConnection;
        // Only codes other than 200 reach the connection, as the code in text form with 0 as the
        // last argument. A send reporting 200 produces no call.
        if (connection != null && errorCode != 200) {
            connection.onSendDataError(dataId, String.valueOf(errorCode), 0);
        }
    }

    @Override
    public void onConnected(ConnectInfo connectInfo) {
        OverAccsConnection connection = sConnection;
        if (connection != null) {
            connection.onConnected();
        }
    }

    @Override
    public void onDisconnected(ConnectInfo connectInfo) {
        OverAccsConnection connection = sConnection;
        if (connection != null) {
            connection.onDisconnected();
        }
    }
}
