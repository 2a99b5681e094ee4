// Stand-in for the Pinterest SDK (shrunk name): the answer of a Pinterest request.
package unnamed;

import org.json.JSONObject;

public class gu {

    private final int mStatusCode;
    private final JSONObject mData;
    private final gv mUser;

    public gu(int statusCode, JSONObject data, gv user) {
        mStatusCode = statusCode;
        mData = data != null ? data : new JSONObject();
        mUser = user;
    }

    /** The raw data of the answer. */
    public JSONObject k() {
        return mData;
    }

    /** The HTTP status of the answer. */
    public int l() {
        return mStatusCode;
    }

    /** The user the answer describes. */
    public gv d() {
        return mUser;
    }
}
