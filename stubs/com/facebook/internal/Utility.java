// Stand-in for the Facebook SDK (social sign-in): nobody is signed in. Only the members the program calls, written from its callers.
package com.facebook.internal;

import com.facebook.FacebookException;
import org.json.JSONObject;

public class Utility {
    public static void getGraphMeRequestWithCacheAsync(String arg0, Utility.GraphMeRequestWithCacheCallback arg1) {}

    public interface GraphMeRequestWithCacheCallback {
        void onFailure(FacebookException arg0);
        void onSuccess(JSONObject arg0);
    }
}
