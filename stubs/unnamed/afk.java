// Stand-in for a shrunk HTTP client library (a class of its default package): one call of a
// request.
package unnamed;

import java.io.IOException;

import okhttp3.Call;

public class afk {
    private final Call call;

    afk(Call call) {
        this.call = call;
    }

    /** Carries the call out on this thread and gives the response. */
    public afn a() throws IOException {
        return new afn(call.execute());
    }
}
