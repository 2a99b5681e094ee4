// Stand-in for a shrunk HTTP client library (a class of its default package): the client. Its
// calls go out through the registry's OkHttp, with its default certificate and host-name checks.
package unnamed;

import okhttp3.OkHttpClient;

public class afj {
    private final OkHttpClient client = new OkHttpClient();

    /** A call of the request, made when it is executed. */
    public afk a(afl request) {
        return new afk(client.newCall(request.toOkHttp()));
    }
}
