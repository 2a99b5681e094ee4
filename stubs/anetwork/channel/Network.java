/*
 * Stand-in for the network SDK (anetwork): sends requests, synchronously, asynchronously or as a
 * streamed connection.
 */
package anetwork.channel;

import android.os.Handler;

import java.util.concurrent.Future;

import anetwork.channel.aidl.Connection;

public interface Network {
    Response syncSend(Request request, Object context);

    Future<Response> asyncSend(Request request, Object context, Handler handler, NetworkListener listener);

    Connection getConnection(Request request, Object context);
}
