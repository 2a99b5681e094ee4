package anetwork.channel.http;

import android.content.Context;

import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.o;

/**
 * A plain HTTP fetch: sends the request with HttpNetwork on this thread and hands back the status
 * and body.
 */
public class b {
    private final HttpNetwork network;

    public b(Context context) {
        this.network = new HttpNetwork(context);
    }

    /** Sends the request and gives back its answer. */
    public o a(Request request, Object context) {
        final Response response = network.syncSend(request, context);
        return new o() {
            @Override
            public int getStatusCode() {
                return response.getStatusCode();
            }

            @Override
            public byte[] getBytedata() {
                return response.getBytedata();
            }
        };
    }
}
