package com.alibaba.intl.android.network.http2.mechanism;

import com.alibaba.intl.android.network.core.InterceptorCenter;
import com.alibaba.intl.android.network.core.ResponseHandler;

/**
 * Entry to the mechanisms of the request layer: the interceptors (kept by InterceptorCenter) and
 * the downgrade from the registered channels to the plain HTTP channel after failures.
 */
public class Http2MechanismCenter {

    private static final Http2MechanismCenter INSTANCE = new Http2MechanismCenter();

    private final InterceptorMechanism mInterceptorMechanism = new InterceptorMechanism();
    private final DowngradeMechanism mDowngradeMechanism = new DowngradeMechanism();

    private Http2MechanismCenter() {
    }

    public static Http2MechanismCenter get() {
        return INSTANCE;
    }

    public InterceptorMechanism getInterceptorMechanism() {
        return mInterceptorMechanism;
    }

    public DowngradeMechanism getDowngradeMechanism() {
        return mDowngradeMechanism;
    }

    public static class InterceptorMechanism {

        public void addResponseHandler(ResponseHandler handler) {
            InterceptorCenter.getInstance().registerResponseHandler(handler);
        }
    }

    /**
     * After a failure that asks for a retry, later requests go over the plain HTTP channel from then on.
     */
    public static class DowngradeMechanism {

        private volatile boolean mDowngraded;

        public void tryToDowngrade() {
            mDowngraded = true;
        }

        public boolean isDowngraded() {
            return mDowngraded;
        }
    }
}
