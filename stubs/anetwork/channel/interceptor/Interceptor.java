/*
 * Stand-in for the network SDK (anetwork): sees each asynchronous request on its way out, and may
 * change it, answer it itself or wrap its callback.
 */
package anetwork.channel.interceptor;

import java.util.concurrent.Future;

import anet.channel.request.Request;

public interface Interceptor {

    Future intercept(Chain chain);

    interface Chain {
        Request request();

        Callback callback();

        Future proceed(Request request, Callback callback);
    }
}
