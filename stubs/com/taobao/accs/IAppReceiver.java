/*
 * Stand-in for the push channel SDK (accs): receives the results of the app's binds and sends, and
 * names the service class of each service id.
 */
package com.taobao.accs;

import java.util.Map;

public interface IAppReceiver {
    Map<String, String> getAllServices();

    String getService(String serviceId);

    void onBindApp(int errorCode);

    void onUnbindApp(int errorCode);

    void onBindUser(String userId, int errorCode);

    void onUnbindUser(int errorCode);

    void onSendData(String dataId, int errorCode);

    void onData(String userId, String dataId, byte[] data);
}
