/*
 * Stand-in for the live room framework (com.taobao.alilive.aliliveframework.mediaplatform.service): a plain replacement that lets the
 * program's code run; written from what its callers use. A service keeps the callbacks registered
 * with it; no live-room engine runs here, so no message ever reaches them.
 */
package com.taobao.alilive.aliliveframework.mediaplatform.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AbsService {

    private final List<IMessageCallback> mCallbacks = new CopyOnWriteArrayList<>();

    public void registerMessageCallback(IMessageCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void unRegisterMessageCallback(IMessageCallback callback) {
        mCallbacks.remove(callback);
    }

    public interface IMessageCallback {
        void onMessageReceived(String serviceName, String message);
    }
}
