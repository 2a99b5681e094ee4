// Stand-in for the outside library com.facebook.internal (not served by a registry): only the members the program calls, written from its callers.
package com.facebook.internal;

import com.facebook.FacebookException;
import org.json.JSONObject;

public class Utility {

    public static class GraphMeRequestWithCacheCallback {
        public void onFailure(FacebookException arg0) {}
        public void onSuccess(JSONObject arg0) {}
    }
}
