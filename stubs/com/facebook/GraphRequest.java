// Stand-in for the Facebook SDK (social sign-in): nobody is signed in. Only the members the program calls, written from its callers.
package com.facebook;

import android.os.Bundle;
import org.json.JSONObject;

public class GraphRequest {
    private Bundle parameters;

    public void a(Bundle arg0) {}
    public static GraphRequest a(Object arg0, GraphRequest.GraphJSONObjectCallback arg1) {
        return new GraphRequest();
    }
    public void executeAsync() {}
    public void n() {}
    public static GraphRequest newMeRequest(AccessToken arg0, GraphRequest.GraphJSONObjectCallback arg1) {
        return new GraphRequest();
    }
    public void setParameters(Bundle arg0) { this.parameters = arg0; }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject arg0, GraphResponse arg1);
    }
}
