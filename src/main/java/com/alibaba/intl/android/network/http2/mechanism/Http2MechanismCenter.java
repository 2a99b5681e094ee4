package com.alibaba.intl.android.network.http2.mechanism;

import com.alibaba.intl.android.network.channel.AbsRequestChannel;
import com.alibaba.intl.android.network.channel.ChannelPool;
import com.alibaba.intl.android.network.core.InterceptorCenter;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.exception.ServerStatusException;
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

    /**
     * Sends the request over the channel in use: the plain HTTP channel once downgraded, else the
     * pool's default channel.
     */
    public HttpDelegate obtainHttpDelegate(Request request) {
        return new HttpDelegate(request, mDowngradeMechanism.isDowngraded()
                ? ChannelPool.getInstance().getHttpChannel() : ChannelPool.getInstance().getChannel());
    }

    /**
     * One request bound to the channel that sends it.
     */
    public static class HttpDelegate {

        private final Request mRequest;
        private final AbsRequestChannel mChannel;

        HttpDelegate(Request request, AbsRequestChannel channel) {
            mRequest = request;
            mChannel = channel;
        }

        public Response execute() throws ServerStatusException {
            InterceptorCenter.getInstance().addRequestDefaultHeaders(mRequest);
            return mChannel.request(mRequest);
        }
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
