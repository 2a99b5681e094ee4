package com.alibaba.icbu.app.seller.connect;

/**
 * Base of the requests that run as a chain of actions and report their end to a callback.
 */
public abstract class RequestProxy {

    /**
     * Told once a request is over: 0 on success, 1000 on failure.
     */
    public interface RequestCallback {
        void onRequestOver(int errorCode);
    }
}
